package app.ui;

import java.nio.ByteBuffer;

/**
 * Record type 12: a preview image of a file, stored under the file's key for its stream type.
 */
public class ThumbnailBlob extends ImmutableValueNode {
    private byte[] data;

    public ThumbnailBlob(Element2 parent, byte[] data, byte type) {
        super(parent, type);
        this.data = data;
    }

    public ThumbnailBlob() {
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public ImmutableValueNode copyWith(Element2 newParent) {
        return new ThumbnailBlob(newParent, data, getElementKey().getElementType());
    }

    @Override
    public short getType() {
        return 12;
    }

    @Override
    public int readFieldCount(ByteBuffer source) {
        int baseCount = super.readFieldCount(source);
        int count = source.get();
        for (int i = 0; i < count; i++) {
            int len = BufferCodec.readUnsignedShort(source);
            int token = source.getInt();
            int offset = source.position();
            switch (token) {
                case 3076010:
                    data = new byte[BufferCodec.readPackedInt(source)];
                    source.get(data);
                    break;
                default:
                    addExtra(source, len, token, baseCount);
                    break;
            }
            readExtra(source, offset, len, token);
        }
        return 1 + baseCount;
    }

    @Override
    public int computeFlags(ByteBuffer nucleusOut, ByteBuffer shellOut) {
        int baseCount = super.computeFlags(nucleusOut, shellOut);
        byte nucleusFields = 0;
        int nucleusOffset = reserveByte(nucleusOut);
        int shellOffset = reserveShellByte(shellOut);
        if (data != null) {
            nucleusFields++;
            int marker = reserveLength(nucleusOut, 3076010);
            BufferCodec.putPackedInt(data.length, nucleusOut);
            nucleusOut.put(data);
            patchLength(nucleusOut, marker);
        }
        writeCountedExtras(nucleusOut, nucleusFields, nucleusOffset, baseCount);
        writeShellExtras(shellOut, (byte) 0, shellOffset, baseCount);
        return baseCount + 1;
    }
}
