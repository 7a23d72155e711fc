/*
 * A Footer tied to an AbstractGroupCreator whose isDetailsShown is true exactly when the facade's
 * validate(null) returns null.
 */
package app.ui;

class FacadeFooter extends Footer {
	final AbstractGroupCreator facade;
	
	FacadeFooter(AbstractGroupCreator facade, String title, String actionText, String helpText) {
		super(title, actionText, helpText);
		this.facade = facade;
	}

	@Override
	public boolean isDetailsShown() {
		return facade.validate(null) == null;
	}

}
