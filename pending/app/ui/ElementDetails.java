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
    public String getDisplayName() {
        return getElement2().getGroupDisplayName();
    }

    @Override
    public String getType() {
        return getElement2().getTypeString();
    }

    @Override
    public String getHint() {
        return Messages.getString("DetailsFacade.2");
    }

    @Override
    public String getStatusText(GroupTreeController controller) {
        return getElement2().getCurrentUserName();
    }

    @Override
    public String getSecondaryName() {
        return getElement2().getCachedRoot().getNameSafely();
    }

    @Override
    public BrowserCommand getDoubleClickCommand(BrowserContext callback) {
        return new SelectionCommand(this, callback);
    }

    /**
     * Members get the group's own count text; everyone else falls back to the inherited count.
     */
    @Override
    public String getMemberCountText() throws ContentException {
        if (getElement2().isMember()) {
            return getElement2().getMemberCountText();
        }
        return super.getMemberCountText();
    }

}
