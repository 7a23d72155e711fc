/*
 * Callbacks for progress messages, progress counts against a maximum, and completion.
 */
package app.ui;

public interface ProgressListener5 {
	public void onMessage(String message);

	public void onProgress(int total, int max);

	public void onFinished();

}
