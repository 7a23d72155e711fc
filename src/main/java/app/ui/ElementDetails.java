/*
 * Specializes the item-count details for groups, taking hint, type, tertiary text and help text
 * from the bound Group2 and adding a command that opens the group's cached root.
 */
package app.ui;

/**
 * Details for a Group2 element; getElement2 assumes the bound element is always one and
 * throws ClassCastException otherwise.
 */
public class ElementDetails extends ItemCountDetails {

    protected Group2 getElement2() {
        return (Group2) getElement();
    }

    @Override
    public String getHint() {
        return getElement2().getLabel();
    }

    @Override
    public String getType() {
        return getElement2().getTypeString();
    }

    @Override
    public String getAuxText() {
        return Messages.getString("DetailsFacade.2");
    }

    @Override
    public String getTertiaryText(GroupTreeController controller) {
        return getElement2().getCurrentUserName();
    }

    @Override
    public String getHelpText() {
        return getElement2().getCachedRoot().getNameSafely();
    }

    @Override
    public Command3 getTertiaryCommand(BrowserContext callback) {
        // Each call builds a new SelectionCommand bound to this details object and the callback.
        return new SelectionCommand(this, callback);
    }

    @Override
    public String getBadge() throws ContentException {
        // Members see the group's member-count text as the badge; otherwise the parent class
        // decides.
        if (getElement2().isMember()) {
            return getElement2().getMemberCountText();
        }
        return super.getBadge();
    }

}
