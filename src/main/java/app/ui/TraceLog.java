package app.ui;

/**
 * Receives trace lines of a read as it runs.
 */
public interface TraceLog {
    void log(String message);
}
