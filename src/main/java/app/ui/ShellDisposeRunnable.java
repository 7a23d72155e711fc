package app.ui;

/**
 * Disposes the shell of a pop-up menu once the menu has hidden.
 */
class ShellDisposeRunnable implements Runnable {
	final PopupMenu menu;

	ShellDisposeRunnable(PopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void run() {
		if (!menu.shell.isDisposed()) {
			menu.shell.dispose();
		}
	}
}
