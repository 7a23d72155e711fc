package app.ui;

/**
 * An operational task that may be suspended.
 */
public interface Pausable
{
    /**
     * Suspends the task. Resuming is not part of this interface.
     */
    void pause();
}
