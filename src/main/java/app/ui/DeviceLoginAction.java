/*
 * Menu action that offers login for a claimed, remotely available NAS device, taken from either
 * the single selected node or the selection's base node. Before the configurator loads, a warning
 * is shown if the root application reports that the stored password was rejected.
 */
package app.ui;

public class DeviceLoginAction extends MenuAction {

	@Override
	public MenuAction bindContext(BrowserContext browser, ViewContext context) {
		return super.init(browser, ActionIdentifiers.DEVICE_LOGIN, context);
	}

	@Override
	public void performAction(FileSelection selection, int action) throws UserException {
		FileNode3 selected = selection.getSingleNode();
		if(selected instanceof NasDevice) {
			openLoginDialog( (NasDevice) selected );
			return;
		} 
		// Reached only when the single node is not a NAS device, so the single node wins over the
		// base node when both qualify.
		RemoteNode baseNode = selection.getBaseNode();
		if(baseNode instanceof NasDevice) {
			openLoginDialog( (NasDevice) baseNode );
			
		}		
	}
	
	@Override
	protected boolean checkEnabled() {
		FileNode3 selected = getSelection().getSingleNode();
		RemoteNode baseNode = getSelection().getBaseNode();
		// A null node fails the instanceof check inside isNasLoginRequired, so either side may be
		// missing.
		if( selected instanceof NasDevice || baseNode instanceof NasDevice)
			return isNasLoginRequired(selected) || isNasLoginRequired(baseNode);
		return false;
	}
	
	public static boolean isNasLoginRequired( FileNode3 node ) {
		return FacadeApplication.isDevicesEnabled() && node instanceof NasDevice && ((NasDevice) node).isRemotelyAvailable()  
				&& ((NasDevice)node).isClaimed() && ((FolderSource)node).getSourceFolder() == DeviceType.NAS;
	}

	private void showWrongPasswordWarning(NasDevice nas) {
		// The state is looked up only for an unauthenticated, claimed, welcomed and reachable
		// device; any other state returns without a warning.
		boolean canLogin = !nas.isAuthenticated() && nas.isClaimed() && nas.isWelcomeDone() && nas.isRemotelyAvailable();
		if(!canLogin)
			return;
		
		int state = FacadeApplication.getRootApp().indexOfNas(getShell(), nas);
		
		// 2: the device rejected the stored password
		if(state == 2) {
			FacadeApplication.getRootApp().showWarning(getShell(), Messages.getString("FoldersPane.wrongpassword.title"), Messages.getString("FoldersPane.wrongpassword.msg"));
		}
	}


	public void openLoginDialog(final NasDevice nas) throws UserException  {
		showWrongPasswordWarning(nas);
		
		DeviceConfigurator conf = new DeviceConfigurator(getWorkbench(), nas, getShell());
		conf.runLoading(0);
	}
	
}
