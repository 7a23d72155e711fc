package app.ui;

import java.util.Arrays;

/**
 * Menu action that asks for a group key and a reason, then queues a stop for that key.
 */
public class BlockGroupAction extends MenuAction implements Stoppable {

	@Override
	public MenuAction bindContext(final BrowserContext parent, final ViewContext t) {
		return super.init(parent, "Block private group", t);
	}

	@Override
	protected void performAction(final FileSelection object, final int mode)
			throws TaskAbortException {
		// Both prompts always run, even when the first is cancelled; a null key or type answer skips
		// queueing. An empty selection pre-fills the key prompt with an empty string.
		final String value = object.isEmpty() ? "" : object
				.getSingleItemOrBase().getRawKey().toString(), k = FacadeApplication
				.getRootApp().promptText(getShell(), "Enter Key",
						"Groupkey to block", value), rs = FacadeApplication
				.getRootApp().promptText(getShell(), "Enter Type",
						"Reason: " + Arrays.toString(ReportTypes.TYPES),
						"rights");
		if (k != null && rs != null) {
			// The reason text is turned into a type byte before the lock entry is built, so the
			// entry carries the parsed code, not the text.
			final byte b = FlagSubmission.typeToCode(rs);
			final LockEntry le = new LockEntry(getSession().getNodeSpace()
					.getRootKey(), b, true, true);
			// Queueing is asynchronous; the outcome comes back through onFailure, onError or
			// onStopped on this instance.
			new ServiceDispatcher(Network.getInstance()).queueStop(this,
					ElementKey.parseKey(k), le, getSession().getNodeSpace()
							.getFilter());
		}
	}

	@Override
	public void onFailure(final ChainedIOException error) {
		reportError(wrapError(error));
	}

	@Override
	public void onError(final SerializableException error) {
		error.printStackTrace();
		reportError(new UserException(getName()));
	}

	@Override
	public void stop() {
	}
}
