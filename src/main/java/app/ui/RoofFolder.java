package app.ui;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.FileType;
import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.fileio.ModeOpen;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A folder on a device. Its children are listed through the device's file I/O on a background
 * thread and kept until they are older than CACHE_TIME_MS; changes go straight to the device.
 */
public class RoofFolder extends AbstractFileItem3 implements TransferItem {
	static final Logger log = LoggerFactory.getLogger(RoofFolder.class);

	/**
	 * How long callers that need the children wait for the first listing.
	 */
	static final long LOAD_TIMEOUT_MS = 30000L;

	/**
	 * Bytes sent to the device per write.
	 */
	static final int WRITE_CHUNK_SIZE = 100 * 1024;

	/**
	 * Null until the first listing completes; replaced as a whole by each listing.
	 */
	volatile List<AbstractFileItem3> children;
	volatile long lastUpdate;
	final AtomicBoolean loading = new AtomicBoolean(false);

	public RoofFolder(IFileIO fileIO, FileAttributes attributes, RoofItemKey key, RoofItemKey containerKey, DeviceRegistry resolver) {
		super(fileIO, attributes, key, containerKey, resolver);
	}

	/**
	 * Entries that are not shown, such as system junk and temporary files.
	 */
	boolean skip(FileAttributes attributes) {
		return FileName.isIgnoredFile(attributes.getName());
	}

	/**
	 * The cached node for a listed entry; folders become RoofFolder, anything else RoofFile.
	 */
	AbstractFileItem3 createChild(FileAttributes attributes) {
		byte type = attributes.getType() == FileType.FOLDER ? (byte) 15 : (byte) 18;
		AbstractFileItem3 child = (AbstractFileItem3) resolver.getOrCreate(RoofItemKey.copyWithItem(getItemKey(), attributes.getId(), type),
				getContainerKeyValue(), attributes, fileIO);
		child.setParentKey(getItemKey());
		return child;
	}

	public boolean isLoading() {
		return loading.get();
	}

	/**
	 * Starts a listing on the device's executor unless one is running already.
	 */
	public void requestChildren() {
		if (!loading.getAndSet(true)) {
			NasDevice device = getDevice();
			if (device == null) {
				loading.set(false);
				return;
			}
			device.executor.execute(new ChildEnumerationTask(this));
		}
	}

	/**
	 * The children known now; a listing is started when they are missing or stale, and listeners
	 * get a GENERAL event when it completes.
	 */
	public List<AbstractFileItem3> getChildren() throws ContentException {
		if (children == null || lastUpdate + CACHE_TIME_MS < Clock.milliTime()) {
			requestChildren();
		}
		List<AbstractFileItem3> current = children;
		return current == null ? Collections.<AbstractFileItem3>emptyList() : current;
	}

	/**
	 * Like getChildren, but waits up to LOAD_TIMEOUT_MS for the first listing.
	 */
	List<AbstractFileItem3> awaitChildren() throws ContentException {
		List<AbstractFileItem3> current = getChildren();
		if (children == null) {
			Clock.waitFor(this, LOAD_TIMEOUT_MS, new NotStaleCondition(this));
			current = children;
			if (current == null) {
				throw new ContentException("Could not list " + getLocation());
			}
		}
		return current;
	}

	/**
	 * Waits up to timeout ms for the listing that getChildren starts when the children are missing
	 * or stale.
	 */
	@Override
	public void setPermissions(int timeout) throws ContentException {
		getChildren();
		Clock.waitFor(this, timeout, new NotStaleCondition(this));
	}

	private AbstractFileItem3 findChild(FileName name) throws ContentException {
		for (AbstractFileItem3 child : awaitChildren()) {
			if (name.equals(child.getPath())) {
				return child;
			}
		}
		return null;
	}

	private AbstractFileItem3 addChild(String id) throws RoofException {
		AbstractFileItem3 child = createChild(fileIO.getAttributes(id));
		List<AbstractFileItem3> current = children;
		if (current != null && !current.contains(child)) {
			current.add(child);
		}
		return child;
	}

	@Override
	public byte getStatus() {
		return 10;
	}

	/**
	 * Number of children, which is what deletions count for a folder.
	 */
	@Override
	public long getSize() {
		return countChildren();
	}

	public boolean isLocal() {
		NasDevice device = getDevice();
		return device != null && device.isLocal();
	}

	public boolean isVersioned() {
		return false;
	}

	/**
	 * The role on this folder is the one of its parent; a share sets its own.
	 */
	@Override
	public Role2 getAttributes() throws ContentException {
		return getRole();
	}

	public Role2 getRole() throws ContentException {
		return getParentFolder().getAttributes();
	}

	/**
	 * Used and total space of the share holding this folder.
	 */
	public Measurable getMeasurable() {
		return getRootFolder2().getRange();
	}

	@Override
	public FileNode3[] getChildren(boolean onlyReadable, byte... onlyTypes) throws ContentException {
		List<FileNode3> result = new ArrayList<FileNode3>();
		for (AbstractFileItem3 child : awaitChildren()) {
			if (onlyReadable && !child.isReadable()) {
				continue;
			}
			if (onlyTypes != null && onlyTypes.length > 0) {
				byte type = child.getItemKey().getElementType();
				boolean match = false;
				for (byte t : onlyTypes) {
					match |= t == type;
				}
				if (!match) {
					continue;
				}
			}
			result.add(child);
		}
		return result.toArray(new FileNode3[result.size()]);
	}

	@Override
	public boolean canRead() {
		return isReadable();
	}

	@Override
	public boolean hasChildren() throws ContentException {
		return !awaitChildren().isEmpty();
	}

	@Override
	public boolean canAccess(FileName accessPoint) throws ContentException {
		return findChild(accessPoint) != null;
	}

	/** The child of that name, or null when there is none. */
	@Override
	public FileNode3 lookup(FileName accessPoint) throws ContentException, InterruptedException {
		return findChild(accessPoint);
	}

	/** Deletes the given children on the device. */
	@Override
	public void attach(ReportingMonitor monitor, FileNode3... targets) throws ContentException {
		try {
			for (FileNode3 target : targets) {
				AbstractFileItem3 item = (AbstractFileItem3) target;
				fileIO.deleteAll(item.getItemId());
				List<AbstractFileItem3> current = children;
				if (current != null) {
					current.remove(item);
				}
				item.fireEvent(Category.DELETED, null);
			}
		} catch (RoofException e) {
			throw toItemException(e);
		} finally {
			fireEvent(Category.GENERAL, null);
		}
	}

	/**
	 * Writes the file's content into a new file of that name; with update an existing file of that
	 * name is overwritten instead.
	 */
	@Override
	public FileNode3 create(FileEntry3 file, FileName accessPoint, CancellableMonitor monitor, boolean update)
			throws IOException, InterruptedException, ContentException {
		try {
			AbstractFileItem3 existing = update ? findChild(accessPoint) : null;
			String id = existing != null ? existing.getItemId() : fileIO.createFile(getItemId(), accessPoint.getName());
			int handle = fileIO.open(id, ModeOpen.WRITE);
			try {
				InputStream in = file.openStream();
				try {
					byte[] buffer = new byte[WRITE_CHUNK_SIZE];
					long offset = 0;
					int read;
					while ((read = in.read(buffer)) != -1) {
						monitor.check();
						fileIO.write(handle, offset, ByteBuffer.wrap(buffer, 0, read));
						offset += read;
						monitor.worked(read);
					}
					fileIO.truncate(handle, offset);
				} finally {
					in.close();
				}
			} finally {
				fileIO.close(handle);
			}
			// Device dates are in seconds.
			fileIO.setLastMofificationDate(id, file.lastModified() / 1000L);
			AbstractFileItem3 child = addChild(id);
			fireEvent(Category.GENERAL, null);
			return child;
		} catch (RoofException e) {
			throw toItemException(e);
		}
	}

	/** Moves a node of the same device into this folder. */
	@Override
	public void link(DataProvider provider, FileNode3 target) throws ContentException, ErrorMessage {
		AbstractFileItem3 item = (AbstractFileItem3) target;
		try {
			RemoteNode oldParent = item.getParentFolder();
			fileIO.move(item.getItemId(), getItemId(), item.getPath().getName());
			if (oldParent instanceof RoofFolder) {
				((RoofFolder) oldParent).requestChildren();
			}
			requestChildren();
		} catch (RoofException e) {
			throw toItemException(e);
		}
	}

	@Override
	public void transfer(DataProvider provider, DropType mode, CancellableMonitor monitor, FileNode3[] cleanTargets)
			throws IOException, InterruptedException, ContentException, ErrorMessage {
		transfer(provider, mode, monitor, null, cleanTargets);
	}

	@Override
	public void transfer(DataProvider dataProvider, DropType transferType, CancellableMonitor monitor, FileName[] sourceNames, FileNode3[] items)
			throws IOException, InterruptedException, ContentException, ErrorMessage {
		if (transferType == DropType.COPY) {
			FileMover.copyFiles(this, dataProvider, monitor, items, sourceNames);
		} else {
			FileMover.moveFiles(this, dataProvider, monitor, items, sourceNames);
		}
	}

	/** The subfolder of that name, created when it does not exist yet. */
	@Override
	public RemoteNode getChild(FileName accessPoint) throws ContentException {
		AbstractFileItem3 child = findChild(accessPoint);
		if (child == null) {
			try {
				child = addChild(fileIO.createFolder(getItemId(), accessPoint.getName()));
			} catch (RoofException e) {
				throw toItemException(e);
			}
			fireEvent(Category.GENERAL, null);
		}
		if (!(child instanceof RemoteNode)) {
			throw new ContentException("Not a folder: " + accessPoint);
		}
		return (RemoteNode) child;
	}

	/** The subfolder of that name, or null when there is none. */
	@Override
	public RemoteNode resolve(FileName accessPoint) throws ContentException {
		AbstractFileItem3 child = findChild(accessPoint);
		return child instanceof RemoteNode ? (RemoteNode) child : null;
	}

	/** A name for a new child that no child of this folder has yet. */
	@Override
	public String resolveName(String name) throws ContentException {
		FileName candidate = FileName.createFromTruncated(name);
		while (findChild(candidate) != null) {
			candidate = candidate.createCopyName();
		}
		return candidate.getName();
	}

	/** Renames the given child of this folder. */
	@Override
	public void moveTo(FileNode3 store, FileName accessPoint) throws ContentException {
		try {
			fileIO.move(((AbstractFileItem3) store).getItemId(), getItemId(), accessPoint.getName());
		} catch (RoofException e) {
			throw toItemException(e);
		}
		requestChildren();
	}

	@Override
	public Node3 getStore() {
		return getRootFolder2();
	}

	/**
	 * True when no child is a folder.
	 */
	public boolean isLeaf() {
		List<AbstractFileItem3> current = children;
		if (current != null) {
			for (AbstractFileItem3 child : current) {
				if (child instanceof RoofFolder) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public boolean isReadOnly() {
		return !isWritable();
	}

	@Override
	public void ensureLoaded(int depth) throws ContentException {
		List<AbstractFileItem3> current = awaitChildren();
		if (depth > 1) {
			for (AbstractFileItem3 child : current) {
				if (child instanceof RoofFolder) {
					((RoofFolder) child).ensureLoaded(depth - 1);
				}
			}
		}
	}

	@Override
	public FolderView2[] listChildren(boolean reload) {
		try {
			return new FolderView2[] { new NodeListSource(getChildren(false)) };
		} catch (ContentException e) {
			log.warn("Could not list {}", getLocation(), e);
			return new FolderView2[0];
		}
	}

	@Override
	public int countChildren() {
		List<AbstractFileItem3> current = children;
		return current == null ? 0 : current.size();
	}

	@Override
	public FolderType getContext() {
		return null;
	}

	@Override
	public void refresh() {
		requestAttributes();
		requestChildren();
	}
}
