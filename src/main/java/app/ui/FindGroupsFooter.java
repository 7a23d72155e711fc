/*
 * Picks the action button label from the group-finding wizard's current page index. Index 0 gives
 * the join label, 1 the find-more label, and any later page the generic action label.
 */
package app.ui;

/**
 * Shows appropriate button labels in the wizard.
 */
class FindGroupsFooter extends Footer {
    final ListDialogRequest request;

    FindGroupsFooter(ListDialogRequest request) {
        this.request = request;
    }

    public String getActionLabel() {
        switch(request.getNavigator().getCurrentIndex()) {
            case 0: return Messages.getString("FindGroupsWizardFacade.Join");
            case 1: return Messages.getString("FindFriendsDialog.FindMore");
            default: return Messages.getString("FindFriendsDialog.Action");
        }
    }

    public boolean isSelectable() { return true; }
}
