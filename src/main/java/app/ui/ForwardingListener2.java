/*
 * Forwards the peer fetched for FileItem.requestDecrypt. Each ready or updated node is loaded with
 * a CompletionCallback that fills item and calls target at most once, through the shared notified
 * flag. Errors pass straight to target.
 */
package app.ui;

class ForwardingListener2 implements ElementListener {

	boolean notified;
	final ElementListener target;
	final FileItem item;

	ForwardingListener2(FileItem item, ElementListener target) {
		this.item = item;
		this.target = target;
		this.notified = false;
	}

	@Override
	public void onElementUpdated(Element2 element) {
		dispatch(target, element, true);
	}

	@Override
	public void onElementReady(Element2 element) {
		dispatch(target, element, false);
	}

	private void dispatch(final ElementListener listener, Element2 element, final boolean immediate) {
		TreeNode treeNode = (TreeNode) element;
		ProgressListener progressListener = new CompletionCallback(this, immediate, listener);
		treeNode.loadInto(item.getHost(), progressListener);
	}

	@Override
	public void onError(ElementException error) {
		target.onError(error);		
	}
}
