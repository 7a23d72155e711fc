package app.ui;

/**
 * Told that the upload entry was closed, with the closed entry.
 */
public interface EntryEndListener extends ByteSink {
	void onEntryDone(UploadBatch batch);
}
