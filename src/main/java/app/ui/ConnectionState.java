package app.ui;

public enum ConnectionState {
    CONNECTING("Connecting"), OFFLINE("Offline"), ONLINE("Online");

    /**
     * Returned by toString, so ONLINE prints as "Online".
     */
    private String label;

    private ConnectionState(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
