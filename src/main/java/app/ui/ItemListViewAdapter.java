package app.ui;

public class ItemListViewAdapter implements ItemListView{

	private PostedFilesManager view;
	public ItemListViewAdapter(UserSession s) {
		this.view = new PostedFilesManager(s);
		// Registers the manager as listener on the session's sync state.
		s.getSyncState().addListener(view);
	}
	
	/**
	 * @return true if any items exist.
	 */
    public boolean canEdit() {
    	// Editing is allowed once any entry exists.
    	return getModel().hasAny();
    }

    private NotificationStore getModel() {
    	return view.getLockMap();
    }

    /**
     * @return The number of items currently watched.
     */
	public int getItemCount() {
		return getModel().size();
	}
	
	/**
	 * Register the key as a watched entry.
	 * 
	 * @param pair The key pair to watch.
	 */
	public void addEntry(final KeyPair pair, final ElementKey folder) {
		view.getLockMap().watch(pair, folder);
	}
	
	/**
	 * Register an item callback.
	 */
	public void addListener(final FolderListener notifier) {
		view.addListener(notifier);
	}
	
	/**
	 * Removes a registered item callback.
	 */
	public void removeListener(final FolderListener notifier) {
		view.removeListener(notifier);
	}
	
	/**
	 * Remove items associated with the provided ID.
	 */
	public void setExpanded(final ElementKey q, boolean otf) {
		// Despite the name, this dismisses entries for the key, passing the flag through.
		view.getLockMap().dismiss(q, otf);
	}
	
	/**
	 * Completely empty the entries.
	 */
	public void refresh() {
		getModel().clearAll();
	}

    /**
     * @return A reference to the store with the entries.
     */
	public NotificationStore getEntries() {
		return view.getLockMap();
	}
	
	/**
	 * Removes entries that match the given item for the given id.
	 */
	public void setItem(final ElementKey targetId, final PendingNotification item, boolean incoming, boolean x) {
		// Despite the name, this removes entries that match the item for the target.
		view.getLockMap().removeMatching(targetId, item, incoming, x);
	}

	@Override
	public void dispose() {
		// Disposes the manager that was created in the constructor.
		view.dispose();
	}
}
