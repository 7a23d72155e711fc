/*
 * Carries one file event over to the UI thread and replays it unchanged on the tree node through
 * onFileEvent.
 */
package app.ui;

class NodeUpdateRunnable implements Runnable {

	final FileTreeNode owner;
	final FileNode3 item;
	final Category type;
	final Object data;
	
	NodeUpdateRunnable(FileTreeNode fileTreeNode, FileNode3 node,
			Category category, Object object) {
		owner = fileTreeNode;
		item = node;
		type = category;
		data = object;
	}

	@Override
	public void run() {
		owner.onFileEvent(item, type, data);
	}
}
