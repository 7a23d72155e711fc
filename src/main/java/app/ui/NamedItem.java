/*
 * A message that adds a Handle to BaseMessage3; the constructor reads it after the base fields and
 * toBytes writes it after them, keeping both sides in the same order. getIdentifier joins the
 * fixed provider name and the handle's name with a colon.
 */
package app.ui;

import java.nio.ByteBuffer;

public class NamedItem extends BaseMessage3 {
    private Handle metadata;

    public NamedItem(ByteBuffer buffer) {
        super(buffer);
        metadata = Handle.read(buffer);
    }


    public String getProviderName() {
        return "lanladex";
    }

    public String getIdentifier() {
        return getProviderName() + ":" + getName();
    }

    public String getName() {
        return metadata.getName();
    }

    public byte getType() {
        return 100;
    }

    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        metadata.toBytes(buffer);
    }
}
