package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 62 request for the pending lists of the elements on a machine; the reply is a BatchReply.
 */
public class ElementKeyBlock extends BaseElement implements BatchListener {

    private ElementKey[] elementKeys;
    private MachineId machineId;
    private AccessProvider signatureStart;
    private AccessProvider signatureEnd;
    private BatchReply reply;

    public ElementKeyBlock(ElementKey[] elementKeys, MachineId machineId, AccessProvider signProvider) {
        this.elementKeys = elementKeys;
        this.machineId = machineId;
        // Both markers share one copy of the signature.
        signatureStart = signProvider.copy();
        signatureEnd = signatureStart;
    }

    /**
     * Reads what toBytes wrote, the type byte first; the signature kept is the end marker.
     */
    public static ElementKeyBlock read(ByteBuffer buffer) {
        buffer.get();
        MetaReply.readOptional(buffer, AccessProvider::read);
        ElementKey[] keys = MetaReply.readOptional(buffer, in -> {
            ElementKey[] read = new ElementKey[BufferCodec.readPackedInt(in)];
            for (int i = 0; i < read.length; i++) {
                read[i] = ElementKey.readKey(in);
            }
            return read;
        });
        MachineId machine = MetaReply.readOptional(buffer, MachineId::read);
        return new ElementKeyBlock(keys, machine, MetaReply.readOptional(buffer, AccessProvider::read));
    }

    public ElementKey[] getElementKeys() {
        return elementKeys;
    }

    public AccessProvider getSignature() {
        return signatureEnd;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
        return new BatchReply(buffer);
    }

    @Override
    public byte getType() {
        return 62;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public void onBatch(PendingList[] result, Account forRoot) {
        reply = new BatchReply(result, forRoot);
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        if (signatureStart == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            signatureStart.toBytes(buffer);
        }
        if (elementKeys == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putPackedInt(elementKeys.length, buffer);
            for (ElementKey element : elementKeys) {
                element.toBytes(buffer);
            }
        }
        if (machineId == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            machineId.toBytes(buffer);
        }
        if (signatureEnd == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            signatureEnd.toBytes(buffer);
        }
    }
}
