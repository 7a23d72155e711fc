package app.ui;

public class OnlineStatusInfo extends InfoDialog2 {
    private final AppContext context;

    public OnlineStatusInfo(AppContext context) {
        super("Online Status");
        this.context = context;
    }

    @Override
    public String getContent() {
        // Each call builds a new monitor, which registers another listener on the storage.
        ConnectionState status = new OnlineStatusMonitor(context).getState();
        String mesg = "Your online status: ";
        switch (status) {
            case ONLINE:
                mesg += "Online";
                break;
            case OFFLINE:
                mesg += "Offline";
                break;
            // getState never returns CONNECTING; it would be shown as Offline anyway.
            case CONNECTING:
                mesg += "Offline";
                break;
        }
        return mesg;
    }
}
