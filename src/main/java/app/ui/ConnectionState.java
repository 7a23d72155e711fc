/*
 * Connection states with display labels, serialized as a single ordinal byte.
 */
package app.ui;

import java.nio.ByteBuffer;

public enum ConnectionState {
    CONNECTING("Connecting"), OFFLINE("Offline"), ONLINE("Online");

    private String label;

    private ConnectionState(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

    /** Reads a state written by toBytes as its ordinal byte. */
    public static ConnectionState read(ByteBuffer buffer) {
        // Reordering the constants changes which state a stored byte reads back as.
        return values()[buffer.get()];
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.put((byte) ordinal());
    }
}
