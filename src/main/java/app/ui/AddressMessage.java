/*
 * Holds an address string, two port numbers, a limit and a tier byte, encoded as tagged fields
 * after the FlaggedMessage fields. It has only the implicit no-argument constructor, so its fields
 * are set by readFieldCount. writeFieldCount emits them in an order unrelated to the read switch.
 */
package app.ui;

import java.nio.ByteBuffer;

@Deprecated
public class AddressMessage extends FlaggedMessage {
	private int limit;
	private String address;
	private int port;
	private int backupPort;
	private byte tier;

	@Override
	public short getType() {
		return 2965;
	}

	@Override
	public int readFieldCount(ByteBuffer buf) {
		int fc = super.readFieldCount(buf) + 1;
		// The count is a signed byte, so at most 127 entries per block are read. An unlisted tag
		// goes to addExtra with this class's level, and readExtra then gets every entry's start
		// position and declared size, whether its tag was known or not.
		byte len = buf.get();
		for (int i = 0; i < len; i++) {
			int fieldSize = BufferCodec.readUnsignedShort(buf);
			int tag = buf.getInt();
			int pos = buf.position();
			switch (tag) {			
				case -1443801150:
					limit = BufferCodec.readIntAlt(buf);
					break;
				case -1147692044:
					address = BufferCodec.readChars(buf);
					break;
				case 106854352:
					port = BufferCodec.readIntAlt(buf);
					break;
				case 106854353:
					backupPort = BufferCodec.readIntAlt(buf);
					break;
				case 1270211384:
					tier = BufferCodec.readByte(buf);
					break;
			default:
				addExtra(buf, fieldSize, tag, fc - 1);
				break;

			}
			readExtra(buf, pos, fieldSize, tag);
		}
		return fc;
	}

	@Override
	public int writeFieldCount(ByteBuffer buf) {
		int len = super.writeFieldCount(buf) + 1;
		byte num = 0;
		int expos = reserveByte(buf);
		// Only address can be left out; the four numeric fields are always written, so num ends at
		// 4 or 5.
		if (this.address != null) {
			int pos = reserveLength(buf, -1147692044);
			num++;
			BufferCodec.putChars(this.address, buf);
			patchLength(buf, pos);
		}
		int pos = reserveLength(buf, 1270211384);
		num++;
		BufferCodec.putByte(tier, buf);
		patchLength(buf, pos);
		pos = reserveLength(buf, -1443801150);
		num++;
		BufferCodec.putInt(limit, buf);
		patchLength(buf, pos);
		pos = reserveLength(buf, 106854352);
		num++;
		BufferCodec.putInt(port, buf);
		patchLength(buf, pos);
		pos = reserveLength(buf, 106854353);
		num++;
		BufferCodec.putInt(backupPort, buf);
		patchLength(buf, pos);
		writeCountedExtras(buf, num, expos, len - 1);
		return len;
	}
	


}
