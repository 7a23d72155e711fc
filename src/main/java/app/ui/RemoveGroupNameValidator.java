/*
 * Checks confirmation text against the group name. An exact match returns null, empty text returns
 * an empty string, and any other text returns the localized not-match warning naming the group.
 */
package app.ui;

class RemoveGroupNameValidator extends DeviceField {
	final String name;
	final RemoveGroupAction owner;
	RemoveGroupNameValidator(RemoveGroupAction action, String require,
			String title, String name) {
		super(require, title);
		this.owner = action;
		this.name = name;
	}
	@Override
	public String resolveText(String currentText) {
		if(currentText.equals(this.name))
			return null;
		if(currentText.length() == 0)
			return ""; //$NON-NLS-1$
		return Messages.getString("GroupRemoveGroupAction.Warninig.NotMatch",this.name); //$NON-NLS-1$
	}
}
