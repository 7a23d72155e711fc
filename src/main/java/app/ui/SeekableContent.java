package app.ui;

/**
 * Open content whose bytes are read and written at any offset rather than streamed from the start.
 */
public interface SeekableContent extends ContentHandle {
}
