/*
 * Read-only top level of a mount, presenting the files of a ListSource as children and refusing
 * every change.
 */
package app.ui;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;

public class RootFolder implements FolderEntry2 {

	private FileStore2 fileSystem;
	private ListSource rootNode;
	private FileName path;

	public RootFolder(FileStore2 fileSystem, ListSource rootNode, FileName path) {
		super();
		this.fileSystem = fileSystem;
		this.rootNode = rootNode;
		this.path = path;
	}

	@Override
	public Collection<FileRequest> getChildren() {
		Collection<? extends Item> files = this.rootNode.getFiles();
		Collection<FileRequest> ret = new ArrayList<FileRequest>();
		for (Item file : files) {
			// Each child gets a path made of this root's name extended by the item's own path.
			ret.add(StoreEntry.create(fileSystem, new Path(getPath(), file.getPath()), file));
		}
		return ret;
	}

	/**
	 * Linear scan comparing each file's path with childPath; the first match wins, and no match
	 * throws FileNotFoundException.
	 */
	public Item findChild(FileName childPath) throws FileNotFoundException,
			ContentException {
		Collection<? extends Item> files = this.rootNode.getFiles();
		for (Item file : files) {
			if (childPath.equals(file.getPath())) {
				return file;
			}
		}
		throw new FileNotFoundException();
	}

	@Override
	public Path getPath() {
		return new Path(path);
	}

	@Override
	public boolean isReadOnly() {
		return true;
	}

	@Override
	public boolean canDelete() {
		return false;
	}

	@Override
	public long getLastModified() {
		// Reports the current time on every call, and setLastModified below ignores its argument.
		return System.currentTimeMillis();
	}

	@Override
	public void setLastModified(long time) {
	}

	@Override
	public boolean canAddFiles() {
		return false;
	}

	@Override
	public boolean canCreateFolders() {
		return false;
	}

	@Override
	public FileStore2 getFileSystem() {
		return this.fileSystem;
	}

	public ListSource getRootNode() {
		return rootNode;
	}

}
