package app.ui;

/**
 * Receives the upload entry a content request answered with.
 */
public interface EntryListener extends ByteSink {
	void onEntry(UploadBatch batch);
}
