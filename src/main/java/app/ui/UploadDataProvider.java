package app.ui;

import java.io.IOException;

/**
 * Supplies upload bytes lazily from the owner's cached file.
 */
class UploadDataProvider extends LazyPayload {
	final SmallUpload owner;
	UploadDataProvider(SmallUpload u) {
		owner = u;
	}

	@Override
	protected byte[] createData() {
		try {
			return owner.source.getContent();
		} catch (IOException e) {
			AbstractDownloadJob.log.warn("Could not upload " + this, e);
			// A read error is logged and turns into an empty payload, not an exception.
			return new byte[0];
		}
	}
}
