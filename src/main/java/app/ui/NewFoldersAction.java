/*
 * Status item offering a list of newly found folders. handleAction shows the folders through the
 * owner's source using a SynchronizationsFacade. runAction records a stamp for each folder's key
 * in the general settings and then saves the configuration. The item can be ignored, is not a
 * warning, cannot be dismissed and has no icons.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;

class NewFoldersAction implements StatusItem {

	final List folders;
	final SharedKeyWatcher owner;
	NewFoldersAction(SharedKeyWatcher owner, List folders) {
		this.owner = owner;
		this.folders = folders;
	}

	@Override
	public void handleAction(ShellView shell) {
		SynchronizationsFacade facade = new SynchronizationsFacade(folders);
		owner.source.showSynchronizations(shell.getControl().getShell(), facade, folders);
	}

	@Override
	public void runAction() {
		StoreSettings stores = SettingsHolder.getInstance().getConfig().getGeneralSettings();
		for (Iterator iterator = folders.iterator(); iterator.hasNext();) {
			EntryNode node = (EntryNode) iterator.next();
			// Each element must be an EntryNode, or the cast throws. The configuration is saved
			// once, after all stamps have been added.
			stores.addStamp(node.getKey());
		}
		SettingsHolder.getInstance().getConfig().save();
	}

	@Override
	public String getLinkText() {
		return Messages.getString("NewSyncFoldersListener.select");
	}

	@Override
	public String getMessage() {
		return Messages.getString("NewSyncFoldersListener.message");
	}

	@Override
	public ResourceIcon getIcon32() {
		return null;
	}

	@Override
	public ResourceIcon getIcon16() {
		return null;
	}

	@Override
	public boolean isIgnorable() {
		return true;

	}

	@Override
	public boolean isWarning() {
		return false;

	}

	@Override
	public boolean isDismissible() {
		return false;

	}


}
