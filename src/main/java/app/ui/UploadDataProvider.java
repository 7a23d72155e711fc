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
			// A read error is logged and rethrown as the undeclared IOException, so the connection
			// fails the upload instead of sending an empty payload.
			throw sneakyThrow(e);
		}
	}

	/** throws a checked exception without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
