/*
 * Folder entry over a TransferItem that lists its children as fresh StoreEntry objects and answers
 * permission queries from the folder's attributes. Any service error while reading attributes
 * makes the folder read-only and unable to create folders.
 */
package app.ui;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteFolder extends StoreEntry implements FolderRequest,
        FolderEntry2 {

	private static final Logger log = LoggerFactory
			.getLogger(RemoteFolder.class);

	public RemoteFolder(FileStore2 store, TransferItem folder) {
		super(store, folder);
	}

	@Override
	public Collection<FileRequest> getChildren() throws IOException {
		return listChildren();
	}

	private Collection<FileRequest> listChildren() throws IOException {
		try {
			Collection<FileRequest> children = new ArrayList<FileRequest>();
			log.trace("getting folder content for {}", getFileName());
			TransferItem folder = getFolder();
			folder.setPermissions(20000);
			for (FileNode3 item : folder.getChildren(false, null)) {
				// Each child path is this folder's path extended by the item's path; the entries
				// are new and are not placed in the file system cache.
				FileRequest mapped = StoreEntry.create(getFileSystem(), new Path(getPath(), item.getPath()), (Item) item);
				children.add(mapped);
			}
			return children;

		} catch (ContentException e) {
			throw toIOException(e);
		} catch (InterruptedException e) {
			throw (IOException) new InterruptedIOException().initCause(e);
		}
	}

	protected TransferItem getFolder() {
		return (TransferItem) super.getItem();
	}

	@Override
	public boolean isReadOnly() {
		try {
			Role2 role = getFolder().getAttributes();
			// Writable if any one of four permissions is granted; the non-short-circuit | queries
			// all four each time.
			return !(role.allows(Permission.ADD_FILES) | role
					.allows(Permission.ADD_LINKS)
					| role.allows(Permission.CREATE_FOLDERS) | role
						.allows(Permission.WRITE));
		} catch (ContentException e) {
			return true;
		}
	}

	@Override
	public boolean canAddFiles() {
		// Delegates to the folder's own flag rather than its permission attributes.
		return getFolder().acceptsFiles();
	}

	@Override
	public boolean canCreateFolders() {
		try {
			return getFolder().getAttributes().allows(Permission.CREATE_FOLDERS);
		} catch (ContentException e) {
			return false;
		}
	}

	@Override
	protected FileNode3 getItem() {
		return getFolder();
	}
}
