/*
 * Dialog footer for CreateIconFacade that reports details as shown only while the owner's resizer
 * field is non-null.
 */
package app.ui;

class CreateIconFacadeValidator extends Footer {

	final CreateIconFacade owner;

	CreateIconFacadeValidator(CreateIconFacade owner) {
		this.owner = owner;
	}

	@Override
	public boolean isDetailsShown() {
		return owner.resized != null;
	}
}
