package app.ui;

/**
 * Receives the upload items a content request answered with.
 */
public interface ItemsListener extends ByteSink {
	void onItems(UploadItem2[] items);
}
