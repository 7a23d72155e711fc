package app.ui;

/**
 * In the adapter, setExpanded dismisses entries and setItem removes matching ones.
 */
public interface ItemListView {
    
    /**
     * @return true if any items exist.
     */
    boolean canEdit();

    /**
     * @return The number of items currently watched.
     */
	int getItemCount();
	
	/**
	 * Register the key as a watched entry.
	 * 
	 * @param q The key pair to watch.
	 * @param f The id of the folder.
	 */
	void addEntry(KeyPair q, ElementKey f);
	
	/**
	 * Register an item callback.
	 */
	void addListener(FolderListener l);
	
	/**
	 * Removes a registered item callback.
	 */
	void removeListener(FolderListener l);
	
	/**
	 * Remove items associated with the provided ID.
	 */
	void setExpanded(ElementKey q, boolean notify);
	
	/**
	 * Completely empty the entries.
	 */
	void refresh();

    /**
     * @return A reference to the store with the entries.
     */
	NotificationStore getEntries();
	
	/**
	 * Removes entries that match the given item for the given id.
	 */
	void setItem(ElementKey q, PendingNotification m, boolean l, boolean x);
	
	/**
	 * Releases the view; the adapter forwards this to its manager.
	 */
	public void dispose();
}
