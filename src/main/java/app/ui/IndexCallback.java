package app.ui;

/**
 * Told the index of a column after the table was sorted by it.
 */
public interface IndexCallback {
    void notifyIndex(int index);
}
