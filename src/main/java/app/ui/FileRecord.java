package app.ui;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * One entry of the recent downloads: the downloaded element's key pair, the local path it was
 * saved to (null if none) and the download time.
 */
public class FileRecord extends AbstractRecord2 {

	private KeyPair owner;
	private String path;
	private long time;

	public FileRecord() {
	}

	public FileRecord(KeyPair owner, File file, long time) {
		this.owner = owner;
		setFileInfo(file, time);
	}

	public void setFileInfo(File file, long time) {
		this.path = file == null ? null : file.getPath();
		this.time = time;
	}

	public KeyPair getOwner() {
		return owner;
	}

	public String getPath() {
		return path;
	}

	/** The download time. */
	public long getLength() {
		return time;
	}

	@Override
	public short getType() {
		return 1206;
	}

	@Override
	public int readFieldCount(ByteBuffer in) {
		int level = super.readFieldCount(in);
		byte n = in.get();
		for (int i = 0; i < n; i++) {
			int length = BufferCodec.readUnsignedShort(in);
			int key = in.getInt();
			int start = in.position();
			switch (key) {
			case 106164915:
				owner = KeyPair.read(in);
				break;
			case 3433509:
				path = BufferCodec.readChars(in);
				break;
			case 3560141:
				time = BufferCodec.readLong(in);
				break;
			default:
				skipUnknown(in, length, key, level);
			}
			finishField(in, start, length, key);
		}
		return level + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer out) {
		int level = super.writeFieldCount(out);
		byte n = 0;
		int countPos = beginRecord(out);
		if (owner != null) {
			n++;
			int pos = beginField(out, 106164915);
			owner.toBytes(out);
			endField(out, pos);
		}
		if (path != null) {
			n++;
			int pos = beginField(out, 3433509);
			BufferCodec.putChars(path, out);
			endField(out, pos);
		}
		n++;
		int pos = beginField(out, 3560141);
		BufferCodec.putLong(time, out);
		endField(out, pos);
		endRecord(out, n, countPos, level);
		return level + 1;
	}
}
