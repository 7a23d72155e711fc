package app.ui;

import java.nio.ByteBuffer;

/**
 * The address of a server as given by the server list or the settings: a host name or an IP
 * address in text form.
 */
public class ServerAddress {
	private final String address;

	public ServerAddress(String address) {
		this.address = address;
	}

	public ServerAddress(ByteBuffer source) {
		this.address = WireCodec.readString(source);
	}

	public String getAddressString() {
		return address;
	}

	public void toBytes(ByteBuffer buffer) {
		WireCodec.writeString(address, buffer);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ServerAddress && address.equals(((ServerAddress) obj).address);
	}

	@Override
	public int hashCode() {
		return address.hashCode();
	}

	@Override
	public String toString() {
		return address;
	}
}
