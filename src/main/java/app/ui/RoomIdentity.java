package app.ui;

import java.nio.ByteBuffer;

/**
 * The login name and password a room was set up with; two identities are equal when both match.
 */
public class RoomIdentity {

	private final Handle name;
	private final String password;

	public RoomIdentity(Handle name, String password) {
		this.name = name;
		this.password = password;
	}

	public Handle getIdentity() {
		return name;
	}

	public static RoomIdentity readIdentity(ByteBuffer buffer) {
		Handle name = Handle.read(buffer);
		return new RoomIdentity(name, BufferCodec.readChars(buffer));
	}

	public void toBytes(ByteBuffer buffer) {
		name.toBytes(buffer);
		BufferCodec.putChars(password, buffer);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RoomIdentity))
			return false;
		RoomIdentity other = (RoomIdentity) obj;
		return name.equals(other.name)
				&& (password == null ? other.password == null : password.equals(other.password));
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
