package app.ui;

import org.eclipse.swt.widgets.Display;

/**
 * Menu item model that reports changes of its enabled state to a listener.
 */
public abstract class MenuSubmenuModel
extends MenuAction
implements ListEventListener {

	/**
	 * Holds a single listener; a second setListener call replaces the first.
	 */
	private EnabledListener listener;

	/**
	 * Configure action with different parameters. Registers the keybinding if
	 * there is a context, no parameters and an accelerator.
	 */
	public MenuSubmenuModel configure(BrowserContext context, String parentMenuId, ViewContext params) {
		super.init(context, parentMenuId, params);

		// The keybinding is registered only for a context-bound, parameter-free instance that has
		// an accelerator. This keeps per-params copies from registering the same shortcut again.
		if (context != null && params == null && getAccelerator() != 0)
	    	context.getBrowserState().getKeyBindings().register(this);

		return this;
	}

	public void setListener(EnabledListener listener) {
		this.listener = listener;
	}

	/**
	 * The listener is always called on the SWT display thread. A call from any other thread is
	 * posted with asyncExec and runs again on the UI thread. The value passed on is ANDed with
	 * isEnabled, so a true request never reports an action that is currently disabled.
	 */
	final void notifyEnabled(boolean enabled) {
		if (listener != null) {
			Display display = FacadeApplication.getDisplay();
			if (Thread.currentThread() == display.getThread())
				listener.onEnabledChanged(enabled && isEnabled());
			else
				display.asyncExec(new EnabledRunnable(this, enabled));
		}
	}

	/**
	 * Trigger reevaluation of this action's enable state.
	 */
	public void refresh() {
		// Reports isEnabled directly, with no thread check, so callers must already be on the UI
		// thread.
		if (listener != null)
			listener.onEnabledChanged(isEnabled());
	}

	@Override
	public void onSelectionChanged(FileSelection previous, FileSelection current) {
		refresh();
	}

	@Override
	public void onItemChanged(AbstractFileItem2 target, Category category, Object change) {
	}

	@Override
	public void onGroupChanged(FolderItem2 contents, Category category, Object change) {
	}

	/**
	 * Does not store the flag. It only forwards it through notifyEnabled, limited by isEnabled.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		notifyEnabled(enabled);
	}

	@Override
	public MenuAction init(BrowserContext context, String parentMenuId, ViewContext params) {
		return configure(context, parentMenuId, params);
	}
}
