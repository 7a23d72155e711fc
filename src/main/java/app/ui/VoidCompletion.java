package app.ui;

/**
 * Receives the completion of a request whose reply carries no value.
 */
public interface VoidCompletion {
    void onComplete();
}
