/*
 * Runnable that ends a progress run: it stops the panel if there is one. If the shell still
 * exists, it also clears the wait cursor when no panel was used and re-enables the configurator,
 * the shell and the footer.
 */
package app.ui;

import org.mihalis.opal.infinitePanel.InfiniteProgressPanel;

class ProgressStopper implements Runnable {
	
	final InfiniteProgressPanel[] panels;
    final DeviceConfigWindow owner;

	ProgressStopper(DeviceConfigWindow owner, InfiniteProgressPanel[] panels) {
        this.owner = owner;

		this.panels = panels;
	}
	
	@Override
    public void run() {	
		if(panels[0] != null)	
			panels[0].stop();
		// When the shell is already disposed, only the panel is stopped.
		if(!owner.shell.isDisposed()) {
			if(panels[0] == null)
				WidgetFactory.clearWaitCursor(owner.shell);
			owner.settings.setBusy(true);
			owner.settings.setEnabled(true);
			owner.updateEnabled();
			owner.footer.refresh();
		}
	}
}
