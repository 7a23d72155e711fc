package app.ui;

import java.nio.ByteBuffer;

/**
 * Opaque permission granted by the server to download pieces of a blob; it is passed back
 * unchanged with the piece requests.
 */
public class DownloadPermission {
	private final byte[] data;

	public DownloadPermission(byte[] data) {
		this.data = data;
	}

	public static DownloadPermission read(ByteBuffer buffer) {
		byte[] data = new byte[WireCodec.readLength(buffer)];
		buffer.get(data);
		return new DownloadPermission(data);
	}

	public void toBytes(ByteBuffer buffer) {
		WireCodec.writeLength(data.length, buffer);
		buffer.put(data);
	}
}
