package app.ui;

class SelectActionItem extends ErrorDetail2 {

    final ViewFactory viewFactory;

    SelectActionItem(ViewFactory viewFactory,String name, boolean enabled, boolean visible, ResourceIcon iconResource, ResourceIcon disabledImageResource) {
	super(name,enabled,visible,iconResource,disabledImageResource);
	this.viewFactory = viewFactory;
    }      
    
    
    /**
     * Overridden so the hint is not stored. Instead it clears the selection and runs the
     * join-group action, setting the group first when the item is a Group2. The action runs
     * only if it is enabled.
     */
    @Override
	public void setHint(String hint) {
    	// clear the current selection
    	viewFactory.getContext().clearSelection();
    	
    	// create the join group action
		JoinGroupAction addFriendDialog = viewFactory.getContext().getController().getActionFactory().getJoinGroupAction(null);
		AbstractFileItem2 container=viewFactory.getLocalItem();
		
		if (container instanceof Group2) {
			addFriendDialog.setGroup((Group2)container);
		}
		
		if (addFriendDialog.isEnabled())
			addFriendDialog.execute();
    }
}
