package app.ui;

/** <b>Unstable interface</b><br> provides functionality to read and cahnge items at their designated location*/
public interface StorageProvider {
 
	/** Returns an item. */
	public abstract SyncItem getItem(Path relPath) throws InterruptedException, FileException, SyncIOException;
	
	/** Deletes an item, throws an exception if the underlying data has changed. */
	public abstract void delete(SyncItem toDelete) throws InterruptedException, PreconditionException, FileException, SyncIOException;

	/**Creates a new item at relPath. Throws exception if parent folder does not exist. Return the attributs of 
	 * the newly created item. */
	public abstract EntryInfo create(SyncItem toBeCreated, Path relPath) throws InterruptedException, FileException, SyncIOException;
	
	/** Overwrites the content of destination with the content of newBackupFile, <b>no tests are made if the original was modified</b>.<br>
	 * Returns the attributes of the new content in destination
	 */
	public abstract EntryInfo replace(SyncItem newBackupFile, SyncItem target)  throws InterruptedException, FileException, SyncIOException;

	/** Renames an item. */
	public abstract EntryInfo rename(FileName newName, SyncItem itemToRename) throws InterruptedException, FileException, SyncIOException; 

	/** Sets the modification date of the file 
	 * @throws FileException */
	public abstract EntryInfo setModificationDate(SyncItem file, long newDate) throws FileException, SyncIOException;

	/** Checks that the root of the provider is usable, throws an exception if not */
	public abstract void checkRoot() throws  FileException, SyncIOException, LocalStorageException;

	/** Returns a StorageType denoting the Origin of the item */
	public abstract StorageType getKind(); 
	
	/** Returns an understandable short name that is presented to the user*/
	public abstract String getName();
}
