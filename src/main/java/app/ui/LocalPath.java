package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * A folder on the disk of one machine, named by the machine's id, its host name and the path.
 */
public class LocalPath extends Location {

	private MachineId principal;
	private String hostName;
	private String path;

	public LocalPath() {
	}

	public LocalPath(MachineId principal, String hostName, String path) {
		this.principal = principal;
		this.hostName = hostName;
		this.path = path;
	}

	public MachineId getPrincipal() {
		return principal;
	}

	public String getHostName() {
		return hostName;
	}

	public String getPath() {
		return path;
	}

	public String getLocalName() {
		return path;
	}

	public String getPathString() {
		return path;
	}

	public File getFile() {
		return new File(path);
	}

	@Override
	public boolean isSupported(MachineId info) {
		return principal != null && principal.equals(info);
	}

	@Override
	public boolean copyFrom(Location loc) {
		if (loc instanceof LocalPath) {
			LocalPath other = (LocalPath) loc;
			this.principal = other.principal;
			this.hostName = other.hostName;
			this.path = other.path;
			return true;
		}
		return false;
	}

	@Override
	public boolean contains(Location loc) {
		if (!(loc instanceof LocalPath) || !sameMachine((LocalPath) loc)) {
			return false;
		}
		File inner = ((LocalPath) loc).getFile().getAbsoluteFile();
		File outer = getFile().getAbsoluteFile();
		for (File f = inner.getParentFile(); f != null; f = f.getParentFile()) {
			if (f.equals(outer)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean overlaps(Location loc) {
		return equals(loc) || contains(loc) || (loc != null && loc.contains(this));
	}

	private boolean sameMachine(LocalPath other) {
		return principal == null ? other.principal == null : principal.equals(other.principal);
	}

	@Override
	public Location copy() {
		return new LocalPath(principal, hostName, path);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LocalPath)) {
			return false;
		}
		LocalPath other = (LocalPath) obj;
		return sameMachine(other) && getFile().getAbsoluteFile().equals(other.getFile().getAbsoluteFile());
	}

	@Override
	public int hashCode() {
		return getFile().getAbsoluteFile().hashCode();
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public String toString() {
		return "[" + hostName + ": " + path + "]";
	}

	@Override
	public short getType() {
		return 2520;
	}

	/**
	 * Reads the record written by writeTo.
	 */
	public void readFrom(ByteBuffer buffer) {
		readPayload(buffer);
	}

	public void writeTo(OutputStream out) throws IOException {
		ByteBuffer buffer = ByteBuffer.allocate(64 + BufferCodec.stringByteSize(hostName) + BufferCodec.stringByteSize(path));
		toBytes(buffer);
		out.write(buffer.array(), 0, buffer.position());
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int unknownFields = super.readFieldCount(buffer);
		byte ownFields = buffer.get();
		for (int i = 0; i < ownFields; i++) {
			int fieldLength = BufferCodec.readUnsignedShort(buffer);
			int fieldType = buffer.getInt();
			int fieldPos = buffer.position();

			switch (fieldType) {
			case -1812041682:
				principal = MachineId.read(buffer);
				break;
			case -300756909:
				hostName = BufferCodec.readChars(buffer);
				break;
			case 3433509:
				path = BufferCodec.readChars(buffer);
				break;
			default:
				addExtra(buffer, fieldLength, fieldType, unknownFields);
				break;
			}
			readExtra(buffer, fieldPos, fieldLength, fieldType);
		}
		return unknownFields + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int unknownFields = super.writeFieldCount(buffer);
		byte ownFields = 0;
		int ownFieldsOffset = reserveByte(buffer);

		if (principal != null) {
			ownFields++;
			int pos = reserveLength(buffer, -1812041682);
			principal.toBytes(buffer);
			patchLength(buffer, pos);
		}

		ownFields++;
		int pos = reserveLength(buffer, -300756909);
		BufferCodec.putChars(hostName, buffer);
		patchLength(buffer, pos);

		ownFields++;
		pos = reserveLength(buffer, 3433509);
		BufferCodec.putChars(path, buffer);
		patchLength(buffer, pos);

		writeCountedExtras(buffer, ownFields, ownFieldsOffset, unknownFields);
		return unknownFields + 1;
	}
}
