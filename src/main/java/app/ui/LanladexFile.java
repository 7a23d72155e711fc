/*
 * Wraps a Lanladex node as a sync item whose attributes are read from the node at construction.
 * Files are read through their managed cache, and folders are listed lazily through
 * LanladexChildIterator. The static translateException maps content errors onto sync exceptions
 * for the suppliers and iterators too. checkState re-reads the item through its provider and
 * compares its attributes with the stored ones.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sync item wrapping a Lanladex node; the writable flag also serves as the item's existence flag.
 */
public class LanladexFile extends SyncItem {

	protected final AbstractFileItem2 node;
	protected final boolean writable;

	public LanladexFile(AbstractFileItem2 node, Path path, LanladexFileSupplier provider, boolean writable) throws ContentException {
		// Only a file whose content is kept as a chunk list counts as remote.
		super(toFileAttributes(node), getFlags(node), path, provider, hasSpecialType(node));
		this.node = node;
		this.writable = writable;
	}

	private static boolean hasSpecialType(AbstractFileItem2 item) {
		if (item instanceof FileNode2) {
			// Only FileNode2 items are tested; a folder is never treated as remote.
			return ((FileNode2) item).getCache().getContent().getDescriptor().getType() == 3;
		}
		return false;
	}

	@Override
	public String getContentType() {
		return null;
	}

	@Override
	public InputStream openInputStream()
	throws FileException, SyncIOException {
		if (isFile()) {
			try {
				final ManagedFile cache = ((FileNode2) node).getCache();
				// The cache's validity is updated against the node before the reader is built on
				// that cache.
				cache.updateValidity(((FileNode2) node).getNode());
				return new FileStreamReader(
						cache,
						Priority.DEFAULT,
						true);
			} catch (IOException e) {
				throw new FileException(e, getPath(), getProvider().getKind(), "Unable to open input stream");
			} catch (ContentException ex) {
	      throw translateException (ex, getPath());
      } 
		}
		throw new FileException(null, getPath(), getProvider().getKind(), "Unable to open input stream for a folder");
	}

	@Override
	public ChildEnumeration listChildren()
	throws FileException, SyncIOException {
		if (isFolder()) {
			try {
				// Listing only collects the links; each is resolved when the iterator reaches it.
				final LinkEnumerator fileEnum = new LinkEnumerator(((FolderItem2) node).listChildren(false, false));
				return new LanladexChildIterator(this, fileEnum);
			} catch (ContentException ex) {
	      throw translateException (ex, getPath());
      } 
		}
		throw new FileException(null, getPath(), getProvider().getKind(), "Unable to gather children for a file");
	}

	public boolean hasSameContent(LocalItem localItem)
	throws InterruptedException, FileException, SyncIOException {
		try {
		  // Only valid on file items, since the node is cast to FileNode2.
		  return ((FileNode2) node).getCache().canReuse(localItem.getFile());
		} catch (ContentException ex) {
		  throw translateException (ex, getPath());
		} catch (IOException e) {
			throw new FileException(e, getPath(), getProvider().getKind(), "Unable to compare content");
		}
	}

  public static boolean isTemporary(ContentException ex){
    // Access-denied and cancelled errors count as temporary and are thrown as SyncIOException
    // instead of being classified.
    return ex.isAccessDenied() || ex.isCancelled();
  }

  public static boolean isDeadItem(ContentException ex){
    // Only deleted items are classed as dead, and isDeadItem is tested first in
    // translateException.
    return ex.isDeleted();
  }

	public static boolean isForbidden(ContentException ex) {
		return ex.isNoWriteAccess();
	}

	/**
	 * Returned exceptions are thrown by the callers ("throw translateException(...)"), while
	 * temporary errors are thrown in here. An error that is both forbidden and temporary becomes a
	 * FileWriteDeniedException, because the forbidden check comes first.
	 */
	public static FileException translateException(ContentException ex, Path path) throws SyncIOException {
    if (isDeadItem(ex))
      return new FileDeletedException(ex, path, StorageType.Lanladex, "File does not exist from IEE");
    else if (isForbidden(ex))
      return new FileWriteDeniedException(ex, path, StorageType.Lanladex, "File is delete from IEE");
    else if (isTemporary(ex))
      throw new SyncIOException(ex);
    else
      return new FileException(ex, path, StorageType.Lanladex, "File problem from IEE");
  }

  @Override
	public boolean containsName(FileName name)
	throws FileException, SyncIOException {
		// A node that is not a folder reports false without a remote query.
		if (node instanceof FolderItem2) {
	  	try {
			  return ((FolderItem2) node).exists(name);
			} catch (ContentException ex) {
	      throw translateException (ex, getPath());
	  	}
		}
		return false;
	}

	@Override
	public void checkState()
	throws InterruptedException, PreconditionException, FileException, SyncIOException {
		try {
			// The root is checked before the item is re-read; a LocalStorageException from that
			// check becomes a PreconditionException.
			getProvider().checkRoot();
		} catch (LocalStorageException z) {
			throw new PreconditionException(z, this.getPath(), getProvider().getKind());
		}
		EntryInfo info = getProvider().getItem(getPath()).getInfo();
		// A mismatch between the stored and the freshly read attributes fails with both values
		// attached.
		if (!info.matches(getInfo())) {
			throw new PreconditionException(this.getPath(), getProvider().getKind(),getInfo(), info);
		}
	}
	
	/**
	 * Files carry name, modification date and size, folders only their name; any other node type
	 * makes the constructor throw a RuntimeException.
	 */
	private static EntryInfo toFileAttributes(AbstractFileItem2 item) throws ContentException {
		if (item instanceof FileNode2) {
			return EntryInfo.of(item.getNameInfo(), item.getModificationDate(), item.getSize());
		}
		if (item instanceof FolderItem2) {
			return EntryInfo.folder(item.getNameInfo());
		}
		throw new RuntimeException();
	}

	private static byte getFlags(AbstractFileItem2 item) {
		// Lanladex items always get zero flags.
		return 0;
	}

  protected static final FileException translateException(ContentException ex, final FileName name)
  throws SyncIOException {
    // Lets a single name be used as a one-segment path, as LanladexRootFile does with its own
    // name.
    return translateException(ex, new Path(name));
  }

	@Override
	public boolean exists() {
		return writable;
	}

	protected AbstractFileItem2 getItem() {
		return node;
	}

	@Override
	public String toString() {
		return "[WSI:" + node.getRawKey() + ",T:" + writable + "]";
	}

}
