/*
 * Serializable exception with an optional message and type code 7707.
 */
package app.ui;

public class DeviceIdRequest extends SerializableException {

    public DeviceIdRequest(String message) {
        super(message);
    }

    public DeviceIdRequest() {}

    @Override
    public short getType() {
        return 7707;
    }
}
