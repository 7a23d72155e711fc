/*
 * IOException raised when a blob cannot be uploaded.
 */
package app.ui;

import java.io.IOException;

@SuppressWarnings("serial")
public class UploadException extends IOException {

	public UploadException(BlobId bid, IOException e) {
		// The message includes the blob id and the cause's toString, and initCause also chains the
		// cause itself.
		super("Could not upload " + bid + ", cause: " + e);
		initCause(e);
	}

}
