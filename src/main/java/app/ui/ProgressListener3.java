package app.ui;

/**
 * Receives a flag with an offset and a length.
 */
@Deprecated
public interface ProgressListener3 extends ByteSink {
	void onProgress(boolean value, long offset, int size);
}
