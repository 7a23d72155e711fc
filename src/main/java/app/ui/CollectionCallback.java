package app.ui;

import java.util.Collection;

/**
 * Hands the keys of a folder's children to a sink once the folder's node has loaded them: the keys
 * of the child folders only, or of all children. The sink is called once.
 */
class CollectionCallback<F extends FolderItem2> implements ProgressListener {

	private final F folder;
	private final ValueSink<Collection<ElementKey>> sink;
	private final boolean containers;
	private boolean done;

	CollectionCallback(F folder, ValueSink<Collection<ElementKey>> sink, boolean containers) {
		this.folder = folder;
		this.sink = sink;
		this.containers = containers;
	}

	@Override
	public void onResult(TreeNode node, boolean success) {
		deliver(node);
	}

	@Override
	public void onProgress(TreeNode node, boolean success) {
	}

	@Override
	public void onFinished(TreeNode node) {
		deliver(node);
	}

	private void deliver(TreeNode node) {
		synchronized (this) {
			if (done) {
				return;
			}
			done = true;
		}
		sink.accept(folder.queryChildren(containers, node));
	}
}
