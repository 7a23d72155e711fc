/*
 * Turns progress on a patch node into progress on a shared folder: result and progress calls first
 * apply the patch, then reach the delegate with the folder.
 */
package app.ui;

class DelegatingListener implements ProgressListener {
	final ProgressListener delegate;
	final SharedFolder context;

	DelegatingListener(final SharedFolder node, final ProgressListener delegate) {
		this.context = node;
		this.delegate = delegate;
	}
	
	@Override
	public void onResult(final TreeNode patch, final boolean partial) {
		
		fireEvent(patch);

		// notify above
		delegate.onResult(context, partial);
	}
	
	private void fireEvent(final TreeNode patch) {
		try {
			// A readable patch fills the folder data; otherwise an activated folder releases its
			// sharing slot if one is found. Both exceptions are swallowed so the delegate is still
			// called.
			if (patch.isReadableNow()) {
				context.getFolderData().applyTo(context, patch.getContent());
			} else {
				if (context.isActivated()) {
					// release the sharing slot of this folder
					SharingSlot s = context.getSession().getRoster().getFolderHolder(context.getOwner()).find(context.getEntry());
					if (s != null) {
						s.release(context);
					}
				}
			}
		} catch (ElementSuspendedException e) {
			// ignored
		} catch (AlreadyUnlockedException e) {
			// ignored
		}
	}

	@Override
	public void onProgress(final TreeNode patch, final boolean partial) {

		// may have been unlocked
		fireEvent(patch);

		// Reports the folder's own readability, not the flag given with the patch.
		delegate.onProgress(context, context.isReadableNow());
	}

	@Override
	public void onFinished(@SuppressWarnings("unused") final TreeNode data) {
		delegate.onFinished(context);
	}
}
