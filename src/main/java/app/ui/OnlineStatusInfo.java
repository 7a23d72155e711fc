/*
 * Status block titled Online Status that reports the state of a monitor created on first use.
 */
package app.ui;

public class OnlineStatusInfo extends AbstractStatusBlock {
    private final AppContext context;
    private OnlineStatusMonitor monitor;

    public OnlineStatusInfo(AppContext context) {
        super("Online Status");
        this.context = context;
    }

    @Override
    public String getContent() {
        // The monitor is built once per dialog, so only one listener is registered on the storage.
        if (monitor == null) {
            monitor = new OnlineStatusMonitor(context);
        }
        ConnectionState status = monitor.getState();
        String mesg = "Your online status: ";
        // CONNECTING is shown as Offline here, while the monitor itself reports connecting as
        // ONLINE.
        switch (status) {
            case ONLINE:
                mesg += "Online";
                break;
            case OFFLINE:
                mesg += "Offline";
                break;
            case CONNECTING:
                mesg += "Offline";
                break;
        }
        return mesg;
    }
}
