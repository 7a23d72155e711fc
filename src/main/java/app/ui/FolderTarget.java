/*
 * Adapts a tree of RemoteNode folders to StorageProvider, reporting its kind as IMode. findItem
 * walks a path one segment at a time down the children of the root folder, and create, rename and
 * getItem use it to locate parents and results. Mutations act on a NodeItem's underlying FileNode3
 * and its parent folder. Every ContentException is converted by NodeItem.wrapItemException, tagged
 * with the path where the failure arose.
 */
package app.ui;

import java.io.IOException;

public class FolderTarget implements StorageProvider {

	private final RemoteNode folder;

	public FolderTarget(RemoteNode node) {
		this.folder = node;
	}

	/**
	 * The root path returns the root folder itself. Otherwise each loop pass matches the first
	 * segment of currentPath against the children of currentFolder and descends into the match.
	 * For example, a/b/c matches a in the root, then b in a, then returns a NodeItem for c that
	 * carries the full original path.
	 */
	public NodeItem findItem(Path path) throws FileException, SyncIOException {
		if (path.isRoot()) {
			try {
				return new NodeItem(path, this, folder);
			} catch (ContentException ex) {
				throw NodeItem.wrapItemException(ex, path);
			}
		}
		RemoteNode currentFolder = folder;
		Path currentPath = path;
		while (!currentPath.isRoot()) {
			try {
				boolean remaining = false;
				for (FileNode3 item : currentFolder.getChildren(false, (byte) 15, (byte) 18)) {
					try {
						if (item.getPath().equals(currentPath.getFirst())) {
							// Strips the matched segment. If nothing remains, this child is the
							// requested item, whether it is a file or a folder.
							currentPath = currentPath.withoutFirst();
							if (currentPath.isRoot()) {
								try {
									return new NodeItem(path, this, item);
								} catch (ContentException ex) {
									throw NodeItem.wrapItemException(ex, path);
								}
							}
							if (item instanceof RemoteNode) {
								currentFolder = (RemoteNode) item;
								remaining = true;
							} else {
								// A file matched while segments still remain means the path runs
								// through a file, which is reported as a deleted item.
								throw new FileDeletedException(null, path, getKind(), "Path contains file");
							}
							// Stops scanning siblings once a match is found; the outer loop
							// continues one level deeper.
							break;
						}
					} catch (ContentException ex) {
						throw NodeItem.wrapItemException(ex, path);
					}
				}
				// No child matched the current segment, so the item is absent.
				if (!remaining) {
					throw new FileDeletedException(null, path, getKind(), "Unalbe to find item in base");
				}
			} catch (ContentException ex) {
				throw NodeItem.wrapItemException(ex, path);
			}
		}
		// The loop only leaves by return or throw, because currentPath becomes root only inside
		// the branch that returns. This throw is there for the compiler.
		throw new FileDeletedException(null, path, getKind(), "Unalbe to find item in base");
	}

	@Override
	public void delete(SyncItem target) throws FileException, SyncIOException {
		assert target instanceof NodeItem : target.getClass();
		assert !target.getPath().isRoot() : "Dont delete root";
		FileNode3 item = ((NodeItem) target).getNode();
		try {
			RemoteNode parent = item.getParentFolder();
			try {
				// Only empty folders are deleted. A folder with children fails with
				// FolderNotEmptyException, and its contents are not touched.
				if (item instanceof RemoteNode && ((RemoteNode) item).hasChildren()) {
					throw new FolderNotEmptyException(target.getPath(), getKind(), "IParent forlder is non empty: .o.");
				}
				parent.attach(new NullMonitor(), item);
			} catch (ContentException ex) {
				// Failures inside the parent are reported at the parent path, while a failure to
				// obtain the parent is reported at the item's own path.
				throw NodeItem.wrapItemException(ex, target.getPath().parent());
			}
		} catch (ContentException ex) {
			throw NodeItem.wrapItemException(ex, target.getPath());
		}
	}

	@Override
	public EntryInfo create(SyncItem face, Path path) throws InterruptedException, FileException, SyncIOException {
		assert !face.getPath().isRoot() : "Dont recreate root";
		RemoteNode parent;
		// Top-level entries go straight into the root folder. Deeper entries resolve their parent
		// through findItem, which throws if any ancestor is missing.
		if (path.parent().isRoot()) {
			parent = folder;
		} else {
			FileNode3 item = findItem(path.parent()).getNode();
			if (!(item instanceof RemoteNode)) {
				throw new FileException(null, path, getKind(), "Inserting parent is not a parent");
			}
			parent = (RemoteNode) item;
		}
		// Files are written from the source through a SyncItemEntry with the last flag false. A
		// null return from the parent is reported as "File already exists", at the full path
		// rather than the parent.
		if (face.isFile()) {
			try {
				FileNode3 file = parent.create(new SyncItemEntry(face), face.getName(), new NullMonitor(), false);
				
				if(file==null){
					throw new FileException(null,path,getKind(),"File already exists");
				}
				return NodeItem.of(file);
				
			} catch (ContentException ex) {
				throw NodeItem.wrapItemException(ex, path);
			} catch (IOException ex) {
				throw new FileException(ex, path, StorageType.IMode, "File problem from YP");
			}
		} else {
			try {
				// For folders nothing new is made here; the existing child with that name is
				// looked up and its info returned.
				return NodeItem.of(parent.getChild(face.getName()));
			} catch (ContentException ex) {
				throw NodeItem.wrapItemException(ex, path);
			}
		}
	}

	@Override
	public EntryInfo replace(SyncItem face, SyncItem target) throws InterruptedException, FileException, SyncIOException {
		assert target instanceof NodeItem : target.getClass();
		assert !target.getPath().isRoot() : "Dont replace root";
		FileNode3 item = ((NodeItem) target).getNode();
		try {
			RemoteNode parent = item.getParentFolder();
			try {
				// Replacement writes a new entry under the target's current name with the last
				// flag true, where create passes false.
				FileNode3 file = parent.create(new SyncItemEntry(face), target.getName(), new NullMonitor(), true);
				return NodeItem.of(file);
			} catch (ContentException ex) {
				throw NodeItem.wrapItemException(ex, target.getPath().parent());
			} catch (IOException ex) {
				throw new FileException(ex, target.getPath(), StorageType.IMode, "File problem from IO");
			}
		} catch (ContentException ex) {
			throw NodeItem.wrapItemException(ex, target.getPath());
		}
	}

	@Override
	public EntryInfo rename(FileName newName, SyncItem target) throws FileException, SyncIOException {
		assert target instanceof NodeItem : target.getClass();
		assert !target.getPath().isRoot() : "Dont rename root";
		FileNode3 item = ((NodeItem) target).getNode();
		try {
			RemoteNode parent = ((NodeItem) target).getNode().getParentFolder();
			try {
				parent.moveTo(item, newName);
				// After the move, the entry is looked up again under its new name, so the returned
				// info comes from the provider.
				return findItem(new Path(target.getPath().parent(), newName)).getInfo();
			} catch (ContentException ex) {
				throw NodeItem.wrapItemException(ex, target.getPath().parent());
			}
		} catch (ContentException ex) {
			throw NodeItem.wrapItemException(ex, target.getPath());
		}
	}

	@Override
	public EntryInfo setModificationDate(SyncItem target, long lastModified) throws FileException, SyncIOException {
		assert target instanceof NodeItem : target.getClass();
		assert ((NodeItem) target).getNode() instanceof ItemResolver : "Dont set date on folders";
		try {
			((NodeItem) target).getNode().setLastModified(lastModified);
		} catch (ContentException ex) {
			throw NodeItem.wrapItemException(ex, target.getPath());
		}
		// The returned info is built from the requested date plus the target's existing name and
		// size, not reread from the node.
		return EntryInfo.of(target.getName(), lastModified, target.getSize());
	}

	@Override
	public void checkRoot() {
		// just don't care
	}

	@Override
	public StorageType getKind() {
		return StorageType.IMode;
	}

	@Override
	public String getName() {
		return folder.getLocation();
	}

	@Override
	public SyncItem getItem(Path path) throws FileException, SyncIOException {
		return this.findItem(path);
	}
}
