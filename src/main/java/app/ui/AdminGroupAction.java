/*
 * Opens the import dialog for an administered company, choosing it from the session's directory
 * links or else from the current selection. performAction first asks findAdminGroup for the single
 * admin company among all links. Only when that yields null does it fall back to the selected
 * item, using the item's role info if set and otherwise the item itself as an admin business
 * group. checkEnabled applies the same admin test to the selection, and content errors are shown
 * to the user through the parent context.
 */
package app.ui;

import java.util.Iterator;

public class AdminGroupAction extends MenuAction {

	@Override
	public MenuAction bindContext(BrowserContext ci,ViewContext params) {
		return super.init(ci,ActionIdentifiers.GROUP_ADD_BUSINESS_GROUP_TITLE, params);
	}
	
	/**
	 * Example: with links resolving to two admin companies, findAdminGroup returns null at the
	 * second one, so the request is built from the selection; with exactly one, that company is
	 * used whatever is selected.
	 */
	@Override
	protected void performAction(FileSelection wl, int i) {
		try {
			CompanyEntity admin=null;
			ImportRequest acf;
			admin = findAdminGroup();
				
				if (admin == null) {
					AbstractFileItem2 n = wl.getPrimaryItem();
					CompanyEntity cf = n.getRoleInfo();
					// With no role info, the selected item itself must be an admin business
					// Group2; the asserts check this only when assertions are enabled.
					if (cf == null) {
						assert n instanceof Group2;
						Group2 groupInfo = (Group2) n;
						assert groupInfo.isBusinessGroup() && groupInfo.isAdmin();
						acf = new ImportRequest(getWorkbench(),groupInfo);
					} else {
						assert cf.isAdmin();
						acf = new ImportRequest(getWorkbench(),cf);
					}
				} else {
					acf = new ImportRequest(getWorkbench(),admin);
				}
			FacadeApplication.getRootApp().showImport(getShell(), acf);
		} catch (ContentException ce) {
			getParentContext().showError(new UserException(ce));
		}
	}

	/**
	 * Enabled only when the item from getSingleItemOrBase is a Group2 or CompanyEntity whose role
	 * info is admin, or, lacking role info, a Group2 that is both a business group and admin;
	 * every other item yields false.
	 */
	@Override
	protected boolean checkEnabled() throws ContentException {
		boolean enable=false;
		AbstractFileItem2 n = this.getSelection().getSingleItemOrBase();
		if ((n instanceof Group2 ||n instanceof CompanyEntity ) ) {
			CompanyEntity cf = n.getRoleInfo();
			if (cf == null) {
				if(n instanceof Group2) {
				  Group2 groupInfo = (Group2) n;
				  enable= groupInfo.isBusinessGroup() && groupInfo.isAdmin();
				}
			} else {
				enable= cf.isAdmin();
			}
		} 
		return enable;
	}

	@Override
	public ImageSource getChildren() {
		return new ResourceIcon("NEWSTYLE/group_10.png");
	}

	@Override
	public ImageSource getDefaultMenu() {
		return new ResourceIcon("NEWSTYLE/group_16.png");
	}
	
	// the only administered company, or null if there is none or more than one
	private CompanyEntity findAdminGroup(){
		try{
		  CompanyEntity admin=null;
			// Any ContentException while listing or resolving links makes the whole search return
			// null, which the caller treats like finding none or several.
			for (Iterator i = this.getSession().getNodeSpace().getLinks().iterator(); i.hasNext();) {
				AbstractLink link = (AbstractLink) i.next();
				// Every directory link is expected to resolve to a CompanyEntity; any other type throws
				// ClassCastException.
				CompanyEntity cf = (CompanyEntity) link.resolve();
				if(cf.isAdmin()){
					// A second admin company ends the scan at once with null.
					if(admin==null)
						admin=cf;
					else
						return null;
				}
			}
			return admin;
		}catch(ContentException i){
			return null;
		}
	}	
}
