package app.ui;

/**
 * Shows appropriate button labels in the wizard.
 */
class FindGroupsFooter extends PageInfo {
    final ListDialogRequest request;

    FindGroupsFooter(ListDialogRequest request) {
        this.request = request;
    }

    /**
     * Step 0 is the search page and step 1 the summary page; any other step falls back to the
     * generic action label.
     */
    public String getActionLabel() {
        switch(request.getCurrentState().getStepIndex()) {
            case 0: return Messages2.getString("FindGroupsWizardFacade.Join");
            case 1: return Messages2.getString("FindFriendsDialog.FindMore");
            default: return Messages2.getString("FindFriendsDialog.Action");
        }
    }

    public boolean isSelectable() { return true; }
}
