/*
 * Presents one fixed top-level folder of the caching file system, chosen by a FolderKind, whose
 * children come from the session's node space: the friends list, the groups list, or, for any
 * other kind, the personal storage's child items. getChildren fetches and filters the items while
 * holding the parent file system's monitor, then wraps each remaining item in an ItemEntry outside
 * the lock. Only the MY_FILES folder reports itself writable, and no timestamp is stored, so the
 * folder always looks modified just now.
 */
package app.ui;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Category Folder, to display the categories Groups, Friends, and Files.
 */
public class CategoryFolder implements DirectoryEntry, FolderEntry2 {
	private static final Logger log = LoggerFactory.getLogger(CategoryFolder.class);

	private final FolderKind category;

	private final CachingFileSystem parentFolder;

	public CategoryFolder(CachingFileSystem parreentFolder, FolderKind category) {
		this.category = category;
		this.parentFolder = parreentFolder;
	}

	/**
	 * Unlike getItems, a missing login here propagates as NotLoggedInException instead of yielding
	 * zero.
	 */
	public int countChildren() throws ContentException, NotLoggedInException {
		switch (category) {
		case MY_FRIENDS:
			return parentFolder.getSession().getNodeSpace().getFriends().size();
		case MY_GROUPS:
			return parentFolder.getSession().getNodeSpace().getGroups().size();
		}
		return parentFolder.getSession().getNodeSpace().getPersonalStorage().countChildren();
	}

	@Override
	public Collection<FileRequest> getChildren() throws IOException {
		Collection<FileRequest> result = new ArrayList<FileRequest>();
		try {
			List<AbstractFileItem2> items = null;
			// hold the lock as short as possible to prevent being invalidated while we get the
			// items.
			synchronized (parentFolder) {

				// Filtering runs inside the lock because ItemFilter6 calls waitFor(1000) on every
				// item and drops those that throw ContentException or fail the file system's
				// filters.
				items = ItemFilter6.filterItems(log, parentFolder, getItems());

			}

			for (AbstractFileItem2 item : items) {
				result.add(ItemEntry.create(parentFolder, item));
			}
			return result;
		} catch (ContentException e2) {
			throw ItemContent.toIOException(e2);
		} catch (InterruptedException e) {
			InterruptedIOException ioe = new InterruptedIOException();
			throw (IOException) ioe.initCause(e);
		}
	}

	private List<? extends AbstractFileItem2> getItems() throws ContentException {
		try {
			switch (category) {
			case MY_FRIENDS:
				return parentFolder.getSession().getNodeSpace().getFriends();
			case MY_GROUPS:
				return parentFolder.getSession().getNodeSpace().getGroups();
			case MY_FILES:
				break;
			}
			// MY_FILES and any kind not listed above fall through to the personal storage, read
			// with getChildItems(false); when not logged in, the folder simply appears empty.
			return parentFolder.getSession().getNodeSpace().getPersonalStorage().getChildItems(false);
		} catch (NotLoggedInException e) {
			return Collections.EMPTY_LIST;
		}
	}

	@Override
	public long getLastModified() {
		// Returns the current time on every call, since setLastModified discards the value.
		return System.currentTimeMillis();
	}

	@Override
	public void setLastModified(long newDate) {
		// Ignore
	}

	@Override
	public boolean isReadOnly() {
		return category != FolderKind.MY_FILES;
	}

	@Override
	public boolean isSymlink() {
		return false;
	}

	@Override
	public boolean isWritable() {
		return !isReadOnly();
	}

	@Override
	public FileName getName() {
		return category.getFolder();
	}

	@Override
	public boolean isTemporary() {
		return false;
	}

	@Override
	public Path getPath() {
		return new Path(getName());
	}

	@Override
	public String toString() {
		return category.toString();
	}

	@Override
	public FileStore2 getFileSystem() {
		return parentFolder;
	}
}
