/*
 * Removes selected members from a group after the user confirms. The group comes from the first
 * selected entry's TypedAttribute listener, and the confirmation text is singular for one item and
 * gives the item count otherwise. On acceptance a wait cursor is set and an ExpelMemberTask runs
 * through the user data's execute; that task later resets the cursor and reports errors.
 */
package app.ui;

import org.eclipse.swt.SWT;

public class ExpelMemberAction extends MenuAction {

	@Override
	public MenuAction bindContext(BrowserContext ci,ViewContext params) {
		return super.init(ci, ActionIdentifiers.GROUP_EXPEL_MEMBER_ACTION, params);
	}
	
	@Override
	public void performAction(FileSelection wl, int i) throws ContentException {
		FileView[] items = wl.getFiles();
		StringSource fe = items[0].getFileEntry().getListener();
		Group2 fo = ((TypedAttribute) fe).getFolder();
		boolean accepted=false;
		String txt="";
		// With an empty selection txt stays empty; checkEnabled rejects that case.
		if (items.length == 1)
		    txt = Messages.getString("GroupExpelMemberAction.msgSingular", ((TypedAttribute) fe).getParentFolder().getDisplayName(), fo.getNameString());
		else if (items.length > 1)
		    txt = Messages.getString("GroupExpelMemberAction.msgPlural", Integer.valueOf(items.length), fo.getNameString());
		accepted=FacadeApplication.getRootApp().confirm(getShell(),
				Messages.getString("GroupExpelMemberAction.title"),
				txt);
		if(accepted){
			getShell().setCursor(getDisplay().getSystemCursor(
					SWT.CURSOR_WAIT));
			getWorkbench().getUserData().execute(new ExpelMemberTask(this,fo,wl));			
		}
	}

	@Override
	protected boolean checkEnabled() {
		// Enabled only when every selected entry has a TypedAttribute listener in an admin Group2,
		// none is the current user's own link key, and all share one target ref; for example,
		// selecting oneself disables it. Any ContentException also disables it.
		FileView[] acds = this.getSelection().getFiles();
		if (acds == null || acds.length == 0)
			return false;
		ElementKey o=null;
		for (int i = 0; i < acds.length; i++) {
			try{
				if (!(acds[i].getFileEntry().getListener() instanceof TypedAttribute))
					return false;
				TypedAttribute fe = (TypedAttribute) acds[i].getFileEntry().getListener();
				if(((Group2) fe.getFolder()).isAdmin()){
					if(acds[i].getFileEntry().getLinkKey().equals(getSession().getNodeSpace().getUserKey()))
						return false;
					// The first entry fixes the target ref that all later entries must equal.
					if(o==null)
						o=fe.getTargetRef();
					else {
						if(!o.equals(fe.getTargetRef()))
							return false;
					}
				} else 
					return false;
					  
			}catch(ContentException g){
				return false;
			}
		}
		return true;
	}

	@Override
	public ImageSource getChildren() {
		return new ResourceIcon("actions/person.gif");
	}
}
