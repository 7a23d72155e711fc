package app.ui;

/**
 * Receives pause state changes.
 */
public interface PauseHandler extends ByteSink {

	/**
	 * Updates the pause state.
	 * 
	 * @param paused <code>true</code> if paused
	 */
	public void onPauseChanged(boolean paused);
	
}
