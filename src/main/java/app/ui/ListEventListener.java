package app.ui;

/**
 * Listener of a browser selection: the selected files, the selected folder and the other items it
 * lists.
 */
public interface ListEventListener {

	void onSelectionChanged(FileSelection oldSelection, FileSelection newSelection);

	/** The folder the selection is based on changed. */
	void onGroupChanged(FolderItem2 group, Category category, Object data);

	void onItemChanged(AbstractFileItem2 item, Category category, Object data);

	/** The selection became active or inactive. */
	void setEnabled(boolean enabled);
}
