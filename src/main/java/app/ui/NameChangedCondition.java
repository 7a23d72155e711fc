/*
 * Same name-changed rule for the private-group dialog: it holds only when the model's group name
 * differs from its default name.
 */
package app.ui;

class NameChangedCondition implements ValidationCheck {
	final AddPrivateGroupDialog dialog;

	NameChangedCondition(AddPrivateGroupDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean isValid() {
		final AbstractGroupCreator creator = this.dialog.getModel();
		return !creator.getGroupName().equals(creator.getDefaultGroupName());
	}
}
