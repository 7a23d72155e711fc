package app.ui;

public class ApplyAction extends MenuSubmenuModel{

  
  public MenuAction bindContext(BrowserContext parent, ViewContext selSource) { 
     return super.configure(parent, ActionIdentifiers.APPLY, selSource);
  }

  protected void performAction(FileSelection selection, int style) {
      // This applies the single selected item within its parent.
      getParentContext().getBrowserState().openItemIn(selection.getSingleItem().getParentItem(), selection.getSingleItem());
  }

  protected boolean checkEnabled() {  
	try{
      AbstractFileItem2 selFile = getSelection().getSingleItem();
      // The action is disabled when the item's parent is the base object, when a GroupModel is
      // involved, or when there is no base.
      return selFile != null && selFile.getParentItem() != getSelection().getBaseObject() &&
    		!(selFile.getParentItem() instanceof GroupModel) && !(selFile instanceof GroupModel) &&
    		getSelection().getBase() != null;
	}catch(ContentException e){
		return false;
	}
  }

}
