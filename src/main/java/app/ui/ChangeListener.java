package app.ui;

/**
 * Implementations may be called from the thread that stored the new state.
 */
public interface ChangeListener {

	/**
	 * Called when the observed state has changed.
	 */
	void onChanged();

}
