/*
 * Adds a menu action that opens the network share of a local NAS device, found in the selection
 * either as the single node or as its base node, and passes the device's address and stored
 * credentials.
 */
package app.ui;

public class VolumeConfigPanel extends MenuAction {

    public VolumeConfigPanel() {
    }

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext menu) {
        String title;
        // The title key follows the preference level: 0 picks the .win text, 1 the .mac text, and
        // any other level the generic one.
        switch(FacadeApplication.getService(Preferences.class).getLevel()) {
            case 0:
                title = Messages.getString("configuredevice.showVolume.win");
                break;
            case 1:
                title = Messages.getString("configuredevice.showVolume.mac");
                break;
            default:
                title = Messages.getString("configuredevice.showVolume");
                break;
        }
        return super.init(context, title, menu);
    }
    
    @Override
    protected void performAction(FileSelection filesInHost, int param) {
        NasDevice nas = null;
        // The single selected node is tried first; the base node is used only when that node is
        // not a NasDevice.
        FileNode3 node = filesInHost.getSingleNode();
        if (node instanceof NasDevice) {
            nas = (NasDevice)node;
        }
        else {
            RemoteNode parent = filesInHost.getBaseNode();
            if (parent instanceof NasDevice) {
                nas = (NasDevice)parent;
            }
        }
        if (nas != null) {
            String address = getHostAddress2(nas);
            String username = getUsername2(nas);
            String password = getPassword2(nas);
            // The address may be null when the device has none, and the second argument is always
            // passed as null.
            FacadeApplication.getService(ImageLookup.class).openNetworkShare(address, null, username, password);
        }
    }

    public String getUsername2(NasDevice nas) {
        // A missing username or password becomes an empty string, so openNetworkShare never receives
        // null credentials.
        String username = nas.getDeviceModel().getUsername();
        if (username == null) {
            return "";
        }
        return username;
    }

    public String getPassword2(NasDevice nas) {
        String password = nas.getDeviceModel().getPassword();
        if (password == null) {
            return "";
        }
        return password;
    }

    public String getHostAddress2(NasDevice nas) {
        if (nas.getAddress() != null) {
            return nas.getAddress().getHostAddress();
        }
        return null;
    }
    
    @Override
    protected boolean checkEnabled() {
        // Level 2 always disables the action; at any other level it is enabled only for a local
        // NasDevice.
        if (FacadeApplication.getService(Preferences.class).getLevel() != 2) {
            FileNode3 node = getSelection().getSingleNode();
            RemoteNode parent = getSelection().getBaseNode();
            if (node instanceof NasDevice || parent instanceof NasDevice) {
                // Here the base node wins when both are NasDevice, the reverse of the order
                // performAction uses.
                Object nas = (parent instanceof NasDevice) ? parent : node;
                return ((NasDevice)nas).isLocal();
            }
        }
        return false;
    }

}
