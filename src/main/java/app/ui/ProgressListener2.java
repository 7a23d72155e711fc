package app.ui;

/**
 * Told when a background progress starts, so it can show it.
 */
public interface ProgressListener2 {

    void attach(ProgressModel progress);
}
