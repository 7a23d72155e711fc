package app.ui;

/**
 * Common contract for finishing a progress and reaching its UI listener.
 */
public interface ProgressHost {

	
   /**
     * Marks the progress as finished.
     */
	void markFinished();

    /**
     * The UI representation listener attached to this progress.
     */
    RefreshListener2 getListener();

}
