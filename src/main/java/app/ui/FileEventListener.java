package app.ui;

/**
 * Told about changes of a file node: the node, the kind of change and its details.
 */
public interface FileEventListener {
	void onFileEvent(FileNode3 node, Category category, Object data);
}
