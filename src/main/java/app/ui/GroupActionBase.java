/*
 * Base for group menu actions: getGroup yields the selected item if it is a Group2, else null.
 */
package app.ui;

public abstract class GroupActionBase extends MenuSubmenuModel {
	protected Group2 getGroup() {
		AbstractFileItem2 node = this.getSelection().getSingleItemOrBase();
		
		if (node instanceof Group2)
			return (Group2) node;
		else
			return null;
	}

	@Override
	abstract protected boolean checkEnabled();
}
