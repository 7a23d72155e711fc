/*
 * IOException raised when a checksum check fails; the message names the buffer and includes its
 * debug dump.
 */
package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ChecksumException extends IOException {

	public ChecksumException(ByteBuffer buffer) {
		super( "Invalid checksum in " + buffer + ", " + BufferCodec.toDebugString(buffer));
	}

}
