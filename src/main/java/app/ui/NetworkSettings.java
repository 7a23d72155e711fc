package app.ui;

import java.nio.ByteBuffer;

/**
 * Settings of the network the client belongs to: the node new accounts are created on and the key
 * of the server that invitations name, stored as a tagged field record.
 */
public final class NetworkSettings extends AbstractRecord2 {
	private byte nodeId;
	private String serverKey;

	public byte getNodeId() {
		return nodeId;
	}

	public String getServerKey() {
		return serverKey;
	}

	@Override
	public short getType() {
		return 2505;
	}

	private static final int FIELD_nodeId = -1040171331;
	private static final int FIELD_serverKey = -197456868;

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int level = super.readFieldCount(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldLength = BufferCodec.readUnsignedShort(buffer);
			int fieldId = buffer.getInt();
			int fieldPos = buffer.position();
			switch (fieldId) {
				case FIELD_nodeId:
					nodeId = BufferCodec.readByte(buffer);
					break;
				case FIELD_serverKey:
					serverKey = BufferCodec.readChars(buffer);
					break;
				default:
					addExtra(buffer, fieldLength, fieldId, level);
			}
			readExtra(buffer, fieldPos, fieldLength, fieldId);
		}
		return level + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int level = super.writeFieldCount(buffer);
		byte fieldCount = 0;
		int headerPos = beginFields(buffer);
		fieldCount++;
		int nodeIdPos = reserveLength(buffer, FIELD_nodeId);
		BufferCodec.putByte(nodeId, buffer);
		patchLength(buffer, nodeIdPos);
		if (serverKey != null) {
			fieldCount++;
			int serverKeyPos = reserveLength(buffer, FIELD_serverKey);
			BufferCodec.putChars(serverKey, buffer);
			patchLength(buffer, serverKeyPos);
		}
		writeCountedExtras(buffer, fieldCount, headerPos, level);
		return level + 1;
	}
}
