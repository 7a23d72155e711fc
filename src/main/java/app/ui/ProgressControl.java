/*
 * Contract for a control that can be started and stopped, reports whether it is running or paused,
 * and takes a progress value.
 */
package app.ui;

public interface ProgressControl {
	public String getStopText();

	public void stop();

	public String getStartText();

	public void start();

	public boolean isRunning();

	public boolean isPaused();

	public String getLabelText();

	public void setProgress(int progress);
}
