package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 46 request to save a property of an entity under the element; the reply is a SaveReply.
 */
public class SaveMessage extends BaseElement implements SaveCallback {

    private ElementKey elementKey;
    private String commandHashSignature;
    private String namespace;
    private String entityName;
    private String propertyName;
    private SaveReply reply;

    public SaveMessage(ElementKey elementKey, String commandHashSignature, String namespace, String entityName, String propertyName) {
        this.elementKey = elementKey;
        this.commandHashSignature = commandHashSignature;
        this.namespace = namespace;
        this.entityName = entityName;
        this.propertyName = propertyName;
    }

    /**
     * Reads what toBytes wrote, the type byte first.
     */
    public static SaveMessage read(ByteBuffer buffer) {
        buffer.get();
        return new SaveMessage(MetaReply.readOptional(buffer, ElementKey::readKey),
                MetaReply.readOptional(buffer, BufferCodec::readChars),
                MetaReply.readOptional(buffer, BufferCodec::readChars),
                MetaReply.readOptional(buffer, BufferCodec::readChars),
                MetaReply.readOptional(buffer, BufferCodec::readChars));
    }

    public ElementKey getElementKey() {
        return elementKey;
    }

    public String getCommandHashSignature() {
        return commandHashSignature;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getEntityName() {
        return entityName;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
        return new SaveReply(buffer);
    }

    @Override
    public byte getType() {
        return 46;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public void save() {
        reply = new SaveReply();
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        if (elementKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            elementKey.toBytes(buffer);
        }
        if (commandHashSignature == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(commandHashSignature, buffer);
        }
        if (namespace == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(namespace, buffer);
        }
        if (entityName == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(entityName, buffer);
        }
        if (propertyName == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(propertyName, buffer);
        }
    }
}
