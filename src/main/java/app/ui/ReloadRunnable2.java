/*
 * When run, loads the node into its host with a ReloadCallback, which compares the target's child
 * count with expectedVersion.
 */
package app.ui;

class ReloadRunnable2 implements Runnable {
	final TreeNode node;
	final int expectedVersion;
	final FolderItem2 target;

	ReloadRunnable2(FolderItem2 target, TreeNode node, int expectedVersion) {
		this.target = target;
		this.node = node;
		this.expectedVersion = expectedVersion;
	}

	@Override
	public void run() {
		node.loadInto(node.getHost(), new ReloadCallback(this));
	}
}
