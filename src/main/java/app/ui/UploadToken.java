/*
 * Represents a 20-byte upload token with equality and hashing based on its bytes. The token is
 * read from a file named UploadToken in a given directory, or created with SecureRandom and
 * written there when creation is allowed. It can also be read from or written to a ByteBuffer as
 * exactly 20 raw bytes.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Random;

public class UploadToken implements Serializable {
	public static final UploadToken EMPTY = new UploadToken(new byte[20]);
	private byte[] tokenBytes;

	private UploadToken(byte[] tokenBytes) {
		this.tokenBytes = tokenBytes;
	}

	public UploadToken(File tokenDir, boolean allowCreate) throws IOException {
		File tokenFile = new File(tokenDir, "UploadToken");
		try {
			tokenBytes = StreamUtils.readFile(tokenFile);
			// A file of the wrong length is handled like a missing one, so with allowCreate it is
			// overwritten with a fresh token.
			if (tokenBytes.length != 20) {
				throw new FileNotFoundException();
			}
		} catch (FileNotFoundException e) {
			if (!allowCreate) {
				// Without allowCreate, a missing or wrong-length file propagates as
				// FileNotFoundException.
				throw e;
			}
			tokenBytes = randomBytes();

			// The parent is tokenDir, created first so that the write can succeed on a first run.
			tokenFile.getParentFile().mkdirs();
			FileOutputStream os = new FileOutputStream(tokenFile);
			try {
				os.write(tokenBytes);
			} finally {
				os.close();
			}
		}
	}

	public UploadToken(ByteBuffer buffer) {
		tokenBytes = new byte[20];
		// Consumes exactly 20 bytes; fewer remaining raises BufferUnderflowException.
		buffer.get(tokenBytes);
	}

	private byte[] randomBytes() {
		Random random = new SecureRandom();
		byte[] bytes = new byte[20];
		random.nextBytes(bytes);
		// A draw equal to EMPTY's bytes is discarded and redrawn, so a generated token never
		// equals EMPTY.
		if (ArrayUtil.equals(bytes, EMPTY.tokenBytes)) {
			return randomBytes();
		} else {
			return bytes;
		}
	}

	@Override
	public int hashCode() {
		return ArrayUtil.hashCode(tokenBytes);
	}

	@Override
	public boolean equals(Object o) {
		return ArrayUtil.equals(tokenBytes, ((UploadToken) o).tokenBytes);
	}

	public static UploadToken fromBuffer(ByteBuffer buffer) {
		return new UploadToken(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		// Writes the 20 bytes that the ByteBuffer constructor reads back.
		buffer.put(tokenBytes);
	}

	@Override
	public String toString() {
		return "Token " + BufferCodec.toHexString(tokenBytes);
	}
}
