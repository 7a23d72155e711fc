package app.ui;

public class ApplyAction extends MenuSubmenuModel{

  
  public MenuItemModel bindContext(ActionContext parent, ActionParams selSource) { 
     return super.configure(parent, ActionIdentifiers.APPLY, selSource);
  }

  protected void performAction(ActionTarget selection, int style) {
      // This applies the single selected item within its parent.
      getParentContext().getBrowserState().apply(selection.getSingleItem().getParentItem(), selection.getSingleItem());
  }

  protected boolean checkEnabled() {  
	try{
      Node selFile = getSelection().getSingleItem();
      // The action is disabled when the item's parent is the base object, when a ContactSource is
      // involved, or when there is no base.
      return selFile != null && selFile.getParentItem() != getSelection().getBaseObject() &&
    		!(selFile.getParentItem() instanceof ContactSource) && !(selFile instanceof ContactSource) &&
    		getSelection().getBase() != null;
	}catch(ContentException e){
		return false;
	}
  }

}
