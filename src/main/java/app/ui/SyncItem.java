package app.ui;

import java.io.InputStream;

import javax.annotation.Nonnull;

/**
 * A snapshot of an entry: info, flags, path and provider are fixed at construction.
 */
public abstract class SyncItem {
	
	/** Attributes of this item  */
	@Nonnull 
	private final EntryInfo info;
	
	/** Extra attributes of this item */
	@Nonnull
	private final byte flags;
	
	@Nonnull
	private final Path path;

	@Nonnull
	private final StorageProvider provider;

	@Nonnull
	private final boolean remote;
	
	
	public SyncItem(EntryInfo info, byte flags, Path path, StorageProvider provider, boolean remote)
	{
		this.info = info;
		this.flags=flags;
		this.path=path;
		this.provider=provider;
		this.remote=remote;
	}
	
	/** Returns true is these Attributes are for a file , fase if for a folder*/
	public final boolean isFile(){
		return info.isFile();
	}

	
	public final boolean isFolder(){
		return info.isFolder();
	}

	public final EntryInfo getInfo()
	{
		return info;
	}

	/** Returns the name of the item */
	public final FileName getName()
	{
		return info.getName();
	}
	
	/** Is this file hidden */
	public final boolean isHidden()
	{
		// Bit 0 of flags marks hidden; bit 1 marks read-only.
		return CommonUtil.containsBits(flags, (byte) (1 << 0));	
	}

	/** Is this file read-only */
	public final boolean isReadOnly()
	{
		return CommonUtil.containsBits(flags, (byte) (1 << 1));	
	}
	
	/** Returns the size of the item. */
	public final long getSize()
	{
		return info.getSize();
	}

	/** Returns the last modification date. */
	public final long getModificationDate(){
		return info.getModificationDate();
	}

	/** Returns the path in relation to the global sync set */
	public final Path getPath()
	{
		return path;
	}

	/** Returns StorageProvider association with this entry */
	public final StorageProvider getProvider() {
		return provider;
	}

	/** Make sure that the items is still in the state when read 
	 * @throws InterruptedException */
	public abstract void checkState() throws InterruptedException, PreconditionException, FileException, SyncIOException;

	/** Returns the content type of this item or null */
	public abstract String getContentType();

	/** Opens an inputstream on THIS item, do not get fooled by similarity */
	public abstract InputStream openInputStream() throws FileException, SyncIOException;

	/** Lists all children, if this item is a folder. */
	public abstract ChildEnumeration listChildren() throws InterruptedException, FileException, SyncIOException;


	/** Returns true if this item contains a child with the given name. */
	public abstract boolean containsName(FileName name) throws FileException, SyncIOException;

	/** Returns whether the item exists. */
	public abstract boolean exists();

	/** Returns true if the item is remote */
	public final boolean isRemote() {
		return remote;
	}

}
