/*
 * Validation condition for the public-group dialog that holds only when the model's group name
 * differs from its default name, so the untouched default never passes.
 */
package app.ui;

class DialogNameChangedCondition implements ValidationCheck {

	final AddPublicGroupDialog dialog;

	DialogNameChangedCondition(AddPublicGroupDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean isValid() {
		AbstractGroupCreator creator = (AbstractGroupCreator) this.dialog.getModel();
		return !creator.getGroupName().equals(creator.getDefaultGroupName());
	}
}
