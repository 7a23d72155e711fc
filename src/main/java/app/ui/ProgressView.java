package app.ui;

/**
 * A widget that shows a {@link ProgressModel}.
 */
public interface ProgressView extends RefreshListener2 {

    void update(int value, int maximum);

    /** The progress has ended; the view removes itself. */
    void finish();
}
