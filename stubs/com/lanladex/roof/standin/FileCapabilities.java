package com.lanladex.roof.standin;

import com.lanladex.roof.authentication.exceptions.NotAllowedException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.FileType;
import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.fileio.ModeOpen;
import com.lanladex.roof.fileio.exceptions.AccessDeniedException;
import com.lanladex.roof.fileio.exceptions.DoesNotExistException;
import com.lanladex.roof.fileio.exceptions.EndOfFileException;
import com.lanladex.roof.fileio.exceptions.FileIODefaultErrorException;
import com.lanladex.roof.fileio.exceptions.InvalidHandleException;
import com.lanladex.roof.fileio.exceptions.InvalidNameException;
import com.lanladex.roof.fileio.exceptions.InvalidPathException;
import com.lanladex.roof.fileio.exceptions.NoNextException;
import com.lanladex.roof.fileio.exceptions.RootReachedException;
import com.lanladex.roof.fileio.exceptions.WrongURIException;
import com.lanladex.roof.infos.IVolumesFileIOInterface;
import com.lanladex.roof.infos.ProtocolFileIO;
import com.lanladex.roof.infos.VolumesFileIO;
import com.lanladex.roof.nas_config.Access;
import com.lanladex.roof.nas_config.Share;
import com.lanladex.roof.nas_config.User;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Stands in for the device's file access: one volume, the data folder, whose children are the
 * directories of the shares. An item's id is its path from the volume root ("/" for the root,
 * "/share/dir/file" below it), and the volume's URI is {@link #VOLUME_URI}. A user sees the shares
 * it reaches and writes where its access is WRITE or FULL.
 */
public class FileCapabilities {

	static final String URI_SCHEME = "file://";
	static final String VOLUME_URI = URI_SCHEME + "/";

	/** Serves {@link IVolumesFileIOInterface}. */
	public static class Volumes {
		private final Connection connection;
		private final DeviceState state;

		public Volumes(Connection connection) {
			this.connection = connection;
			this.state = connection.getState();
		}

		public List<VolumesFileIO> get_infos() throws NotAllowedException {
			connection.requireUser();
			File folder = state.getFolder().toFile();
			long total = folder.getTotalSpace();
			return Collections.singletonList(new VolumesFileIO(state.getHostname(), ProtocolFileIO.NATIVE, "/",
					Collections.<String, String>emptyMap(), VOLUME_URI, total, total - folder.getUsableSpace()));
		}
	}

	/** Serves {@link IFileIO}; its handles are those of this instance, closed with the connection. */
	public static class FileIo implements Closeable {

		/** An open file; a closed one keeps its handle until it is destroyed. */
		private static class OpenFile {
			final FileChannel channel;
			final boolean write;

			OpenFile(FileChannel channel, boolean write) {
				this.channel = channel;
				this.write = write;
			}
		}

		private final Connection connection;
		private final DeviceState state;
		private final Path root;
		private final Map<Integer, OpenFile> files = new HashMap<Integer, OpenFile>();
		private final Map<Integer, Deque<FileAttributes>> enumerations = new HashMap<Integer, Deque<FileAttributes>>();
		private int nextHandle = 1;

		public FileIo(Connection connection) {
			this.connection = connection;
			this.state = connection.getState();
			this.root = state.getFolder();
		}

		/** The id of the item a URI of this volume names. */
		public String resolveURI(String uri) throws RoofException {
			connection.requireUser();
			if (!uri.startsWith(URI_SCHEME)) {
				throw new WrongURIException();
			}
			String id = uri.substring(URI_SCHEME.length());
			readable(existing(id));
			return id;
		}

		public FileAttributes getAttributes(String id) throws RoofException {
			connection.requireUser();
			Path path = existing(id);
			readable(path);
			return attributes(path);
		}

		public int enumerateChildren(String id) throws RoofException {
			connection.requireUser();
			Path path = existing(id);
			readable(path);
			if (!Files.isDirectory(path)) {
				throw new InvalidPathException();
			}
			Deque<FileAttributes> children = new ArrayDeque<FileAttributes>();
			try (Stream<Path> entries = Files.list(path)) {
				for (Path child : (Iterable<Path>) entries.sorted()::iterator) {
					if (!path.equals(root) || access(child) != Access.NONE) {
						children.add(attributes(child));
					}
				}
			} catch (IOException e) {
				throw new FileIODefaultErrorException();
			}
			synchronized (this) {
				int handle = nextHandle++;
				enumerations.put(handle, children);
				return handle;
			}
		}

		/** Up to maxCount further children; at the end of the enumeration NoNextException. */
		public synchronized List<FileAttributes> getNextChildrenWithAttributes(int handle, int maxCount) throws RoofException {
			Deque<FileAttributes> children = enumerations.get(handle);
			if (children == null) {
				throw new InvalidHandleException();
			}
			if (children.isEmpty()) {
				throw new NoNextException();
			}
			List<FileAttributes> next = new ArrayList<FileAttributes>();
			while (!children.isEmpty() && next.size() < maxCount) {
				next.add(children.poll());
			}
			return next;
		}

		public synchronized void closeEnumeration(int handle) throws InvalidHandleException {
			if (enumerations.remove(handle) == null) {
				throw new InvalidHandleException();
			}
		}

		public String getParent(String id) throws RoofException {
			connection.requireUser();
			Path path = existing(id);
			if (path.equals(root)) {
				throw new RootReachedException();
			}
			return id(path.getParent());
		}

		/** The names from the volume root to the item, the root's being empty. */
		public List<String> getPath(String id) throws RoofException {
			connection.requireUser();
			Path path = existing(id);
			List<String> names = new ArrayList<String>();
			names.add("");
			for (Path name : root.relativize(path)) {
				if (!name.toString().isEmpty()) {
					names.add(name.toString());
				}
			}
			return names;
		}

		public String createFile(String parentId, String name) throws RoofException {
			return create(parentId, name, false);
		}

		public String createFolder(String parentId, String name) throws RoofException {
			return create(parentId, name, true);
		}

		private String create(String parentId, String name, boolean folder) throws RoofException {
			Path path = child(parentId, name);
			try {
				if (folder) {
					Files.createDirectory(path);
				} else {
					Files.createFile(path);
				}
			} catch (FileAlreadyExistsException e) {
				throw new InvalidNameException();
			} catch (IOException e) {
				throw new FileIODefaultErrorException();
			}
			return id(path);
		}

		public String move(String srcId, String newParentId, String newName) throws RoofException {
			Path source = existing(srcId);
			writableItem(source);
			Path target = child(newParentId, newName);
			if (target.startsWith(source)) {
				throw new InvalidPathException();
			}
			try {
				Files.move(source, target);
			} catch (FileAlreadyExistsException e) {
				throw new InvalidNameException();
			} catch (IOException e) {
				throw new FileIODefaultErrorException();
			}
			return id(target);
		}

		/** Deletes the item, and what a folder holds. */
		public void deleteAll(String id) throws RoofException {
			Path path = existing(id);
			writableItem(path);
			try {
				DeviceState.deleteTree(path);
			} catch (IOException e) {
				throw new FileIODefaultErrorException();
			}
		}

		/** Sets the modification time, in seconds since the epoch; 0 is now. */
		public void setLastMofificationDate(String id, long date) throws RoofException {
			Path path = existing(id);
			writableItem(path);
			long millis = date == 0 ? System.currentTimeMillis() : date * 1000L;
			try {
				Files.setLastModifiedTime(path, FileTime.fromMillis(millis));
			} catch (IOException e) {
				throw new FileIODefaultErrorException();
			}
		}

		public int open(String id, ModeOpen type) throws RoofException {
			Path path = existing(id);
			if (Files.isDirectory(path)) {
				throw new InvalidPathException();
			}
			boolean write = type == ModeOpen.WRITE || type == ModeOpen.BINARY_WRITE;
			if (write) {
				writableItem(path);
			} else {
				readable(path);
			}
			try {
				FileChannel channel = write ? FileChannel.open(path, StandardOpenOption.READ, StandardOpenOption.WRITE)
						: FileChannel.open(path, StandardOpenOption.READ);
				synchronized (this) {
					int handle = nextHandle++;
					files.put(handle, new OpenFile(channel, write));
					return handle;
				}
			} catch (IOException e) {
				throw new FileIODefaultErrorException();
			}
		}

		public long getContentSize(int handle) throws RoofException {
			try {
				return open(handle).channel.size();
			} catch (IOException e) {
				throw new FileIODefaultErrorException();
			}
		}

		/**
		 * The size bytes at the offset; a read reaching past the end is refused with
		 * EndOfFileException, and the client reads again what is left.
		 */
		public ByteBuffer read(int handle, long offset, int size, int options) throws RoofException {
			FileChannel channel = open(handle).channel;
			try {
				if (offset + size > channel.size()) {
					throw new EndOfFileException();
				}
				ByteBuffer buffer = ByteBuffer.allocate(size);
				while (buffer.hasRemaining() && channel.read(buffer, offset + buffer.position()) >= 0) {
				}
				buffer.flip();
				return buffer;
			} catch (IOException e) {
				throw new FileIODefaultErrorException();
			}
		}

		/** Writes at the offset; -1 appends. */
		public void write(int handle, long offset, ByteBuffer content) throws RoofException {
			OpenFile file = open(handle);
			if (!file.write) {
				throw new AccessDeniedException();
			}
			try {
				long position = offset == -1 ? file.channel.size() : offset;
				while (content.hasRemaining()) {
					position += file.channel.write(content, position);
				}
			} catch (IOException e) {
				throw new FileIODefaultErrorException();
			}
		}

		public void truncate(int handle, long size) throws RoofException {
			OpenFile file = open(handle);
			if (!file.write) {
				throw new AccessDeniedException();
			}
			try {
				file.channel.truncate(size);
			} catch (IOException e) {
				throw new FileIODefaultErrorException();
			}
		}

		public void close(int handle) throws RoofException {
			OpenFile file = known(handle);
			try {
				file.channel.close();
			} catch (IOException e) {
				throw new FileIODefaultErrorException();
			}
		}

		/** Written data is on disk once the file is closed; an open one is forced to it. */
		public void waitForSynchronized(int handle, int timeout) throws RoofException {
			OpenFile file = known(handle);
			if (file.channel.isOpen()) {
				try {
					file.channel.force(true);
				} catch (IOException e) {
					throw new FileIODefaultErrorException();
				}
			}
		}

		/** Forgets the handle, closing its file if still open. */
		public boolean destroy(int handle, int flags) throws RoofException {
			OpenFile file;
			synchronized (this) {
				file = files.remove(handle);
			}
			if (file == null) {
				throw new InvalidHandleException();
			}
			try {
				file.channel.close();
			} catch (IOException e) {
				throw new FileIODefaultErrorException();
			}
			return true;
		}

		@Override
		public synchronized void close() throws IOException {
			for (OpenFile file : files.values()) {
				file.channel.close();
			}
			files.clear();
			enumerations.clear();
		}

		private synchronized OpenFile known(int handle) throws InvalidHandleException {
			OpenFile file = files.get(handle);
			if (file == null) {
				throw new InvalidHandleException();
			}
			return file;
		}

		private OpenFile open(int handle) throws InvalidHandleException {
			OpenFile file = known(handle);
			if (!file.channel.isOpen()) {
				throw new InvalidHandleException();
			}
			return file;
		}

		private Path path(String id) throws InvalidPathException {
			if (id == null || !id.startsWith("/")) {
				throw new InvalidPathException();
			}
			Path path = root.resolve(id.substring(1)).normalize();
			if (!path.startsWith(root)) {
				throw new InvalidPathException();
			}
			return path;
		}

		private Path existing(String id) throws RoofException {
			Path path = path(id);
			if (!Files.exists(path)) {
				throw new DoesNotExistException();
			}
			return path;
		}

		/** The path of a new item of that name in the parent folder, where the user may write. */
		private Path child(String parentId, String name) throws RoofException {
			connection.requireUser();
			Path parent = existing(parentId);
			if (!Files.isDirectory(parent)) {
				throw new InvalidPathException();
			}
			if (name == null || name.isEmpty() || name.equals(".") || name.equals("..") || name.indexOf('/') >= 0) {
				throw new InvalidNameException();
			}
			if (parent.equals(root) || !writable(access(parent))) {
				throw new AccessDeniedException();
			}
			return parent.resolve(name);
		}

		private String id(Path path) {
			return "/" + root.relativize(path).toString().replace(File.separatorChar, '/');
		}

		/** The user's access on the share holding the path; the volume root is no share's. */
		private Access access(Path path) throws NotAllowedException {
			User user = connection.requireUser();
			if (path.equals(root)) {
				return Access.READ;
			}
			Share share = state.findShare(root.relativize(path).getName(0).toString());
			return share == null ? Access.NONE : state.accessOf(user.getId(), share);
		}

		private void readable(Path path) throws RoofException {
			if (access(path) == Access.NONE) {
				throw new AccessDeniedException();
			}
		}

		/** An item inside a share the user may write, not the volume root or a share itself. */
		private void writableItem(Path path) throws RoofException {
			if (path.equals(root) || path.getParent().equals(root) || !writable(access(path))) {
				throw new AccessDeniedException();
			}
		}

		private static boolean writable(Access access) {
			return access == Access.WRITE || access == Access.FULL;
		}

		private FileAttributes attributes(Path path) throws RoofException {
			try {
				BasicFileAttributes attributes = Files.readAttributes(path, BasicFileAttributes.class);
				String name = path.equals(root) ? state.getHostname() : path.getFileName().toString();
				return new FileAttributes(id(path), name, attributes.isDirectory() ? 0 : attributes.size(),
						attributes.creationTime().toMillis() / 1000L, attributes.lastModifiedTime().toMillis() / 1000L,
						attributes.isDirectory() ? FileType.FOLDER : FileType.FILE);
			} catch (NoSuchFileException e) {
				throw new DoesNotExistException();
			} catch (IOException e) {
				throw new FileIODefaultErrorException();
			}
		}
	}
}
