/*
 * On a result or finish, lists the context node's children with the stored refresh flag and passes
 * them to the responder. Progress updates are ignored, and neither the provider nor the success
 * flag is consulted.
 */
package app.ui;

class ResponseSender implements ProgressListener {

	final EntryNode context;
	final ValueSink responder;
	final boolean forceRefresh;
	
	ResponseSender(EntryNode context, ValueSink responder, boolean forceRefresh) {
		this.context = context;
		this.responder = responder;
		this.forceRefresh = forceRefresh;
	}

	@Override
	public void onProgress(TreeNode item, boolean busy) {}

	@Override
	public void onResult(TreeNode provider, boolean success) {
		try {
			// Content and element exceptions are swallowed, so the responder receives nothing when
			// listing fails.
			responder.accept(context.getHandle().listChildrenDefault(forceRefresh, new byte[0]));
		} catch (ContentException | ElementException e) {
		}
	}

	@Override
	public void onFinished(TreeNode item) {
		onResult(null, true);
	}
}
