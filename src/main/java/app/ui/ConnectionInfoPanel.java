package app.ui;

/**
 * Presents a panel containing information on the currently connected network.
 */
public class ConnectionInfoPanel extends AbstractStatusBlock {

    private AppContext network;

    private TransferSettings limits;

    /**
     * Creates a new ConnectionInfoPanel for the given network.
     *
     * @param network the current network connection
     * @param limits the traffic limits
     */
    public ConnectionInfoPanel(AppContext network, TransferSettings limits) {
        super("Connection Info");
        this.network = network;
        this.limits = limits;
    }

    /**
     * Gather the information for this panel.
     *
     * @return a string containing the information on this message dialog
     */
    @Override
    public String getContent() {
        // The content is HTML; the statistics heading uses a newline where the other lines use br
        // tags.
        String info = "";

        // network info
        info += "Connected to network: " + network.getStorage() + "<br />";
        info += network.getConfig() + "<br />";

        // limits
        info += "Outgoing traffic limit: " + Formatter.formatSize(limits.getSendBufferSize()) + "/s<br />";
        info += "Incoming traffic limit: " + Formatter.formatSize(limits.getMaxBufferSize()) + "/s<br />";

        // statistics
        BandwidthMonitor2 statistics = network.getEvents();
        info += "Traffic statistics:\n" + statistics.toString() + "<br />";

        return info;
    }

}
