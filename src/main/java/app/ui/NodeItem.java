package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sync item over a node of a FolderTarget; folders are RemoteNodes.
 */
public class NodeItem extends SyncItem {

	private final FileNode3 node;

	public NodeItem(Path path, FolderTarget provider, FileNode3 node) throws ContentException {
		super(of(node), getFlags(node), path, provider, true);
		this.node = node;
	}

	public FileNode3 getNode() {
		return node;
	}

	public static EntryInfo of(FileNode3 node) throws ContentException {
		if (node instanceof RemoteNode) {
			return EntryInfo.folder(node.getPath());
		}
		return EntryInfo.of(node.getPath(), node.getModificationDate(), node.getSize());
	}

	private static byte getFlags(FileNode3 node) {
		// Bit 0 marks hidden, bit 1 read-only, as read by SyncItem.
		return (byte) ((node.isHidden() ? 1 : 0) | (node.isWritable() ? 0 : 2));
	}

	/** Maps a content error on path to the matching FileException; temporary errors throw SyncIOException. */
	public static FileException wrapItemException(ContentException ex, Path path) throws SyncIOException {
		if (LanladexFile.isDeadItem(ex))
			return new FileDeletedException(ex, path, StorageType.IMode, "File does not exist on device");
		else if (LanladexFile.isForbidden(ex))
			return new FileWriteDeniedException(ex, path, StorageType.IMode, "File is write protected on device");
		else if (LanladexFile.isTemporary(ex))
			throw new SyncIOException(ex);
		else
			return new FileException(ex, path, StorageType.IMode, "File problem from device");
	}

	@Override
	public void checkState() throws InterruptedException, PreconditionException, FileException, SyncIOException {
		EntryInfo info = getProvider().getItem(getPath()).getInfo();
		if (!info.matches(getInfo())) {
			throw new PreconditionException(getPath(), getProvider().getKind(), getInfo(), info);
		}
	}

	@Override
	public String getContentType() {
		return null;
	}

	@Override
	public InputStream openInputStream() throws FileException, SyncIOException {
		if (isFile() && node instanceof ResourceNode) {
			AbstractFileItem2 item = ((ResourceNode<?>) node).getNativeItem().resolve();
			if (item instanceof FileNode2) {
				try {
					return new FileStreamReader(((FileNode2) item).getCache(), Priority.DEFAULT, true);
				} catch (IOException e) {
					throw new FileException(e, getPath(), getProvider().getKind(), "Unable to open input stream");
				} catch (ContentException ex) {
					throw wrapItemException(ex, getPath());
				}
			}
		}
		throw new FileException(null, getPath(), getProvider().getKind(), "Unable to open input stream");
	}

	@Override
	public ChildEnumeration listChildren() throws FileException, SyncIOException {
		if (node instanceof RemoteNode) {
			try {
				FileNode3[] children = ((RemoteNode) node).getChildren(false, (byte) 15, (byte) 18);
				return new NodeEnumeration(this, children, (FolderTarget) getProvider(), getPath());
			} catch (ContentException ex) {
				throw wrapItemException(ex, getPath());
			}
		}
		throw new FileException(null, getPath(), getProvider().getKind(), "Unable to gather children for a file");
	}

	@Override
	public boolean containsName(FileName name) throws FileException, SyncIOException {
		if (node instanceof RemoteNode) {
			try {
				return ((RemoteNode) node).getChild(name) != null;
			} catch (ContentException ex) {
				throw wrapItemException(ex, getPath());
			}
		}
		return false;
	}

	@Override
	public boolean exists() {
		return true;
	}
}
