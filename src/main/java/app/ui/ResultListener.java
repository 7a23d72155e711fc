package app.ui;

/**
 * Receives the changes of a batch request: the element, the new version and its messages.
 */
public interface ResultListener extends ByteSink {
    void onResult(ElementKey itemKey, int version, FileListMessage[] messages);
}
