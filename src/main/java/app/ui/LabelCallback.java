package app.ui;

/**
 * Notifies the caller that the label is available.
 */
public interface LabelCallback extends ByteSink {

    /**
     * Called with the label.
     *
     * @param label
     *            the label.
     */
    void onLabel(String label);
}
