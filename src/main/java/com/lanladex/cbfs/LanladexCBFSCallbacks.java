/*
 * Connects the file-system callbacks of the base class to a VirtualFileSystem. Each callback turns
 * the UNC-prefixed name it receives into a Path, calls the file system, and turns Java exceptions
 * into WinError objects that carry numeric Windows error codes. init must run before any callback,
 * because it builds the file system and registers its filters and name matchers. The Content
 * returned by onOpenFile or onCreateFile comes back as fileContext to the read, write, flush,
 * attribute and close callbacks. Windows attribute bits the file system does not hold are kept in
 * a Path-keyed map that create, set-attributes, delete, rename and restart keep in step.
 */
package com.lanladex.cbfs;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import app.ui.ChangeLoggingFilter;
import app.ui.ChangeType;
import app.ui.ChainedIOException;
import app.ui.QuotaExceededIOException;
import app.ui.CaseInsensitiveMatcher;
import app.ui.CauseIOException;
import app.ui.Content;
import app.ui.ContentHandle;
import app.ui.DirectoryChangeListener;
import app.ui.FileRequest;
import app.ui.FolderEntry2;
import app.ui.FolderRequest;
import app.ui.Handle;
import app.ui.InvalidFileNameException;
import app.ui.LinkedItemContent;
import app.ui.NegatedFilter;
import app.ui.NullMonitor;
import app.ui.Path;
import app.ui.FileTimeUtils;
import app.ui.ProtocolIOException;
import app.ui.ShadowCopyFilter;
import app.ui.FileItemEntry;
import app.ui.SuffixMatcher;
import app.ui.TransferIOException;
import app.ui.UnblockedFilter;
import app.ui.UserSession2;
import app.ui.VirtualFileSystem;
import app.ui.AccessRights2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LanladexCBFSCallbacks extends CbfsCallbacks {

	private static final Logger log = LoggerFactory.getLogger(LanladexCBFSCallbacks.class);

	/**
	 * Timeouts in milliseconds passed to helpers.resetTimeout: once before each read, before each
	 * write, and on every progress step reported while a move runs.
	 */
	private static final int timeoutOnWrite = 60000;
	private static final int timeoutOnRead = 60000;

	private static final String DESKTOP_INI = "desktop.ini";
	/**
	 * Registered in init as suffix patterns; desktop.ini is also reported as missing by
	 * onGetFileInfo on its own.
	 */
	private static final String[] tempFiles = { "thumbs.db", DESKTOP_INI };

	/**
	 * Each name is wrapped in a CaseInsensitiveMatcher and registered as a top-level filter, so
	 * "RECYCLER" and "recycler" are treated alike.
	 */
	private static final String[] topLevelFilteredFolders = { "recycled",
			"recycler", "$recycle.bin", "system volume information" };
	private VirtualFileSystem lanladexFileSystem;
	/**
	 * Holds only non-default attribute bits, because putAttributes removes the entry for 0 or 128;
	 * a missing entry therefore means "no extra bits".
	 */
	private Map<Path, Integer> windowsFileAttributes = new HashMap<Path, Integer>();

	@Override
	public void init() {
		this.lanladexFileSystem = new VirtualFileSystem(
				new DirectoryChangeListener() {
					@Override
					public void notifyDirectoryUpdated(Path path,
							ChangeType changeType) {
						// Turns the change kind into the number passed to
						// helpers.notifyDirectoryChange: ADDED 1, REMOVED 2, MODIFIED 3, and any
						// other value falls back to 1.
						int type;
						switch (changeType) {
						case ADDED:
							type = 1;
							break;
						case REMOVED:
							type = 2;
							break;
						case MODIFIED:
							type = 3;
							break;
						default:
							type = 1;
							break;
						}
						helpers.notifyDirectoryChange(path.toString(),
								type);
					}
				});

		this.lanladexFileSystem.addItemFilter(new UnblockedFilter());
		this.lanladexFileSystem.addItemFilter(new ChangeLoggingFilter());
		this.lanladexFileSystem.addItemFilter(new NegatedFilter());
		this.lanladexFileSystem.addItemFilter(new ShadowCopyFilter());

		this.lanladexFileSystem.addNamePattern(new SuffixMatcher(this.tempFiles));
		for (String filteredFolder : this.topLevelFilteredFolders) {
			this.lanladexFileSystem.addTopLevelFilter(new CaseInsensitiveMatcher(
					filteredFolder));
		}
	}

	/**
	 * Returns its argument unchanged and keeps its static type, so callers can log and throw in
	 * one expression, as in "throw log(createWinError(e, 31))".
	 */
	private <T extends Throwable> T log(T e) {
		log.debug("exception occured", e);
		return e;
	}

	/**
	 * initCause attaches the Java exception to the WinError, so the debug log written by log()
	 * shows the underlying failure next to the Windows code.
	 */
	private WinError createWinError(Throwable e, int errorCode) {
		WinError winError = new WinError(errorCode);
		winError.initCause(e);
		return winError;
	}

	VirtualFileSystem getFileSystem() {
		return this.lanladexFileSystem;
	}

	/**
	 * Clears the attribute map before restarting the file system, so bits recorded for paths
	 * before the restart are not reported afterwards.
	 */
	public void restart() {
		this.windowsFileAttributes.clear();
		getFileSystem().restart();
	}

	/**
	 * Counts every item returned by getAllItems, but logs only those whose content is a
	 * LinkedItemContent.
	 */
	public synchronized int getOpenFileCount() {
		Map<?, Content> openContents = getFileSystem().getAllItems();
		for (Map.Entry<?, Content> entry : openContents.entrySet()) {
			if (entry.getValue() instanceof LinkedItemContent) {
				log.info("Open file: " + entry.getKey() + " "
						+ entry.getValue().toString());
			}
		}
		return openContents.size();
	}

	/**
	 * Example: putAttributes(p, 0x22) stores 0x22 for p, while putAttributes(p, 128) drops the
	 * entry; getFileAttributes then rebuilds 128 on its own when no other bit applies.
	 */
	private void putAttributes(Path path, int attrs) {
		// 128 = FILE_ATTRIBUTE_NORMAL
		if (attrs == 0 || attrs == 128) {
			this.windowsFileAttributes.remove(path);
		} else {
			this.windowsFileAttributes.put(path, new Integer(attrs));
		}
	}

	/**
	 * The name is the last component of the item's path. Only a FileItemEntry has a length;
	 * folders and other requests report 0. The same length goes into both size arguments, and the
	 * attributes come from getFileAttributes.
	 */
	private DirectoryEntry createDirectoryEntry(FileRequest info,
			Path filenameWithUncPrefix) throws IOException {
		long time = FileTimeUtils.toFileTime(info.getLastModified());
		long length = (info instanceof FileItemEntry) ? ((FileItemEntry) info)
				.getLength() : 0;
		return new DirectoryEntry(info.getFileName().getName(), 0, 0, time,
				length, length, getFileAttributes(info, filenameWithUncPrefix));
	}

	/**
	 * String.matches needs the whole name to match, so "*.txt" becomes ".*\.txt". That matches
	 * "a.txt" but not "a.txt.bak".
	 */
	private boolean matches(FileRequest info, String filemask)
			throws IOException {
		String regexMask = toRegex(filemask);
		return info.getFileName().getName().matches(regexMask);
	}

	private static final String REGEX_CHARS = ".(){}^$+?|,[]";

	/**
	 * Escaping runs before the "*" replacement; in the other order, the dot in each inserted ".*"
	 * would be escaped and stop acting as a wildcard. Example: "a(1)*" becomes "a\(1\).*".
	 */
	private String toRegex(String filemask) {
		for (char c : REGEX_CHARS.toCharArray()) {
			filemask = filemask.replace(c + "", "\\" + c);
		}
		return filemask.replace("*", ".*");
	}

	/**
	 * Builds the same time, length and attribute values as createDirectoryEntry, but without a
	 * name, for single-file lookups.
	 */
	private FileInfo createFileInfo(FileRequest info,
			Path filenameWithUncPrefix) throws IOException {
		long time = FileTimeUtils.toFileTime(info.getLastModified());
		long length = (info instanceof FileItemEntry) ? ((FileItemEntry) info)
				.getLength() : 0;
		return new FileInfo(0, 0, time, length, length,
				getFileAttributes(info, filenameWithUncPrefix));
	}

	/**
	 * Starts from the stored bits, adds 1 for read-only and 0x10 for folders, and falls back to
	 * 128 only when no bit is set. Example: stored 0x2 on a read-only folder gives 0x2 | 0x1 |
	 * 0x10 = 0x13. A null info yields 0.
	 */
	private int getFileAttributes(AccessRights2 info, Path path)
			throws IOException {
		if (info == null) {
			return 0;
		}
		Integer attributes = this.windowsFileAttributes.get(path);
		int fileAttributes = 0;
		if (attributes != null) {
			fileAttributes = attributes.intValue();
		}
		if (info.isReadOnly()) {
			fileAttributes |= 1; // FILE_ATTRIBUTE_READONLY
		}
		if (info instanceof FolderRequest) {
			fileAttributes |= 0x10; // FILE_ATTRIBUTE_DIRECTORY

		}
		if (fileAttributes == 0) {
			fileAttributes = 128; // FILE_ATTRIBUTE_NORMAL
		}
		return fileAttributes;
	}

	/**
	 * access and sharemode are only logged. The Content returned here is what later callbacks
	 * receive as fileContext.
	 */
	@Override
	protected Object onOpenFile(String filenameWithUncPrefix, int access,
			int sharemode) {
		log.debug("file={}, desiredAccess={}, shareMode={}", new Object[] {
				filenameWithUncPrefix, access, sharemode });
		try {
			Path path = new Path(filenameWithUncPrefix);
			return this.lanladexFileSystem.getItem(path);
		} catch (InvalidFileNameException e) {
			throw log(createWinError(e, 123)); // ERROR_INVALID_NAME
		} catch (FileNotFoundException e) {
			throw log(createWinError(e, 2)); // ERROR_FILE_NOT_FOUND
		} catch (IOException e) {
			throw log(createWinError(e, 31)); // ERROR_GEN_FAILURE
		}
	}

	@Override
	protected Object onCreateFile(String filenameWithUncPrefix, int access,
			int attributes, int sharemode) {
		log.debug("file={}, desiredAccess={}, shareMode={}, attributes={}",
				new Object[] { filenameWithUncPrefix, access, sharemode,
						attributes });
		// 0x10 = FILE_ATTRIBUTE_DIRECTORY
		boolean isFolder = (attributes & 0x10) == 0x10;
		// The inner catches map failures of create and lookup: TransferIOException to 5,
		// ProtocolIOException to 80, FileNotFoundException to 3, other IOExceptions to 31. The
		// outer catch handles a name the Path constructor rejects.
		try {
			Path path = new Path(filenameWithUncPrefix);

			try {
				if (isFolder) {
					this.lanladexFileSystem.createFolder(path);
				} else {
					this.lanladexFileSystem.createFile(path);
				}

				Content content;
				try {
					// The new item is opened right after it is created, so the caller gets an open
					// Content. Attributes are recorded only when that lookup succeeds.
					content = this.lanladexFileSystem.getItem(path);
					putAttributes(path, attributes);
				} catch (IOException e) {
					throw log(createWinError(e, 31)); // ERROR_GEN_FAILURE
				}
				return content;

			} catch (TransferIOException e) {
				throw log(createWinError(e, 5)); // ERROR_ACCESS_DENIED
			} catch (ProtocolIOException e) {
				throw log(createWinError(e, 80)); // win error code:
													// ERROR_FILE_EXISTS
			} catch (FileNotFoundException ioe) {
				throw log(createWinError(ioe, 3)); // ERROR_PATH_NOT_FOUND
			} catch (IOException io) {
				throw log(createWinError(io, 31)); // ERROR_GEN_FAILURE
			}
		} catch (InvalidFileNameException e) {
			throw log(createWinError(e, 123)); // ERROR_INVALID_NAME
		}
	}

	/**
	 * Pending data is flushed before the handle is released and closed. If the flush fails, the
	 * WinError propagates after the release and close have run.
	 */
	@Override
	protected void onCloseFile(Object fileContext) {
		if (log.isDebugEnabled()) {
			log.debug("closing handle {}",
					((Content) fileContext).getPath().toString());
		}

		Content content = (Content) fileContext;
		try {
			flushContent(fileContext);
		} finally {
			// Only a ContentHandle is released; close runs for every content, including folders
			// opened through onOpenFile.
			if (content instanceof ContentHandle) {
				lanladexFileSystem.release((ContentHandle) content);
			}

			lanladexFileSystem.close((Content) fileContext);
		}
	}

	@Override
	protected FileInfo onGetFileInfo(String filenameWithUncPrefix) {
		log.debug("getting file info for {}", filenameWithUncPrefix);
		// lastIndexOf returns -1 when there is no backslash, so substring(0) keeps the whole name
		// and the desktop.ini check still applies.
		int idx = filenameWithUncPrefix.lastIndexOf('\\');
		String filename = filenameWithUncPrefix.substring(idx + 1);
		if (filename.equalsIgnoreCase("desktop.ini")) {
			return null; // desktop.ini is always reported as missing
		}
		try {
			Path path = new Path(filenameWithUncPrefix);
			FileRequest info = this.lanladexFileSystem.getInfo(path);

			// A null from getInfo is passed through as null, the same answer given for
			// desktop.ini.
			if (info == null) {
				return null;
			}
			try {
				return createFileInfo(info, path);
			} catch (IOException e) {
				throw log(createWinError(e, 31)); // ERROR_GEN_FAILURE
			}
		} catch (InvalidFileNameException e) {
			throw log(createWinError(e, 123)); // ERROR_INVALID_NAME
		}
	}

	/**
	 * Per-listing state carried from onCreateEnumeration through onEnumerate to
	 * onCloseEnumeration. It holds an iterator over a copy of the children and a one-shot flag
	 * that allows a direct lookup by mask; path is used only for logging.
	 */
	class DirectoryEnumeration {
		public DirectoryEnumeration(Iterator iterator,
				boolean allowGuessListing, String path) {
			this.infos = iterator;
			this.allowGuessListing = allowGuessListing;
			this.path = path;
		}

		Iterator<FileRequest> infos;
		boolean allowGuessListing;
		public final String path;

		public Iterator<FileRequest> getIterator() {
			return this.infos;
		}

		/**
		 * Returns the flag's current value, and the finally block then clears it. On a root
		 * listing the first call returns true and every later call returns false.
		 */
		public boolean consumeGuess() {
			try {
				return this.allowGuessListing;
			} finally {
				this.allowGuessListing = false;
			}
		}
	}

	/**
	 * The children are copied into a new ArrayList, so iteration works on a snapshot. Both
	 * branches build the same enumeration; the debug branch also stores the path string for log
	 * messages, and the other stores "".
	 */
	@Override
	protected Object onCreateEnumeration(Object fileContext) {
		FolderEntry2 folder = (FolderEntry2) fileContext;
		try {
			if (log.isDebugEnabled()) {
				Path path = folder.getPath();
				String entryPath = path.toString();
				log.debug("creating enumeration for {}", entryPath);
				return new DirectoryEnumeration((new ArrayList(folder
						.getChildren())).iterator(), path.isRoot(), entryPath);
			}
			DirectoryEnumeration directoryEnumeration = new DirectoryEnumeration(
					(new ArrayList(folder.getChildren())).iterator(),
					folder.getPath().isRoot(), "");
			return directoryEnumeration;
		} catch (IOException e) {
			throw log(createWinError(e, 31)); // ERROR_GEN_FAILURE
		}
	}

	/**
	 * Each call returns the next child whose name matches the mask and moves the shared iterator
	 * forward; null means no more entries. consumeGuess runs on the first match, so the direct
	 * lookup below is skipped once anything has been listed.
	 */
	@Override
	protected DirectoryEntry onEnumerate(Object enumInfo, String filemask) {
		final DirectoryEnumeration directoryEnumeration = (DirectoryEnumeration) enumInfo;
		log.debug("enumerating {} with mask {}", directoryEnumeration.path,
				filemask);
		Iterator infos = directoryEnumeration.getIterator();
		while (infos.hasNext()) {
			FileRequest info = (FileRequest) infos.next();

			try {
				if (!matches(info, filemask)) {
					continue;
				}
				log.debug("found info {}", info);
				directoryEnumeration.consumeGuess();
				return createDirectoryEntry(info, info.getPath());
			} catch (IOException e) {
				e.printStackTrace();
				throw log(createWinError(e, 31)); // ERROR_GEN_FAILURE
			}
		}
		// consumeGuess is evaluated first, so the flag is cleared even when the mask is "*". The
		// direct lookup runs only for a root listing that produced no match, treats the mask as a
		// Path, opens and closes the item, and turns any failure into null.
		if (directoryEnumeration.consumeGuess() && !filemask.equals("*")) {
			try {
				Path p = new Path(filemask);
				FileRequest f = lanladexFileSystem.getInfo(p);
				Content c = lanladexFileSystem.getItem(p);
				lanladexFileSystem.close(c);
				return createDirectoryEntry(f, p);
			} catch (InvalidFileNameException e) {
				return null;
			} catch (IOException e) {
				return null;
			}
		}

		return null;
	}

	@Override
	protected void onCloseEnumeration(Object enumInfo) {
		// Only logs: the iterator runs over a copy, so nothing else is held for the enumeration.
		final DirectoryEnumeration directoryEnumeration = (DirectoryEnumeration) enumInfo;
		log.debug("closing enumeration for {}", directoryEnumeration.path);

	}

	@Override
	protected void onSetEndOfFile(Object fileContext, long endOfFile) {
		if (log.isDebugEnabled())
			log.debug("Setting eof to " + endOfFile + " for " + fileContext);
		// 14L forces long arithmetic; the limit is 14 × 1,073,741,824 = 15,032,385,536 bytes, and
		// any larger end of file is refused with 82.
		if (endOfFile > 14L * 1024 * 1024 * 1024) {
			log.warn("Throwing WinError: File too large.");
			throw new WinError(82); // ERROR_CANNOT_MAKE
		}
		ContentHandle content = (ContentHandle) fileContext;
		try {
			content.truncate(endOfFile);
		} catch (TransferIOException e) {
			throw log(createWinError(e, 5)); // ERROR_ACCESS_DENIED
		} catch (QuotaExceededIOException e) {
			throw log(createWinError(e, 112)); // ERROR_DISK_FULL
		} catch (IOException e) {
			throw log(createWinError(e, 31)); // ERROR_GEN_FAILURE
		}
	}

	@Override
	protected void onSetAllocationSize(Object fileContext, long endOfFile) {
		if (log.isDebugEnabled())
			log.debug(fileContext + "; AllocationSize " + endOfFile);
		// Only the size limit is checked here; no allocation is done.
		if (endOfFile > 14L * 1024 * 1024 * 1024) {
			log.warn("Throwing WinError: File too large.");
			throw new WinError(82); // ERROR_CANNOT_MAKE
		}
	}

	@Override
	protected void onSetFileAttributes(Object fileContext, long creationTime,
			long lastAccessed, long lastModifiedTime, int fileAttributes) {
		log.debug("setting file attrs for {} ", fileContext);
		Content content = (Content) fileContext;
		try {
			Path path = content.getPath();
			// A lastModifiedTime of 0 leaves the time unchanged, and a value that converts to a
			// negative time is refused with 87. creationTime and lastAccessed are ignored. The
			// attribute bits are stored through putAttributes, where 0 or 128 clears any stored
			// entry.
			if (lastModifiedTime != 0) {
				long time = FileTimeUtils.toDate(lastModifiedTime);
				if (time < 0) {
					throw log(new WinError(87)); // ERROR_INVALID_PARAMETER
				}
				content.setLastModified(time);
			}

			putAttributes(path, fileAttributes);
		} catch (FileNotFoundException e) {
			throw log(createWinError(e, 2)); // ERROR_FILE_NOT_FOUND
		} catch (IOException io) {
			throw log(createWinError(io, 31)); // ERROR_GEN_FAILURE
		}
	}

	@Override
	protected boolean onCanFileBeDeleted(String filenameWithUncPrefix) {
		log.debug("onCanFileBeDeleted: {}", filenameWithUncPrefix);
		// The answer comes from calling writeFile with the item's own content: success means true,
		// and an IOException means false. The content is closed in the finally block either way.
		try {
			Path path = new Path(filenameWithUncPrefix);
			Content content = this.lanladexFileSystem.getItem(path);
			try {
				this.lanladexFileSystem.writeFile(path, content);

				return true;
			} catch (IOException e) {
				return false;
			} finally {
				this.lanladexFileSystem.close(content);
			}
		} catch (InvalidFileNameException e) {
			throw log(createWinError(e, 123)); // ERROR_INVALID_NAME
		} catch (FileNotFoundException e) {
			throw log(createWinError(e, 2)); // ERROR_FILE_NOT_FOUND
		} catch (IOException e) {
			throw log(createWinError(e, 31)); // ERROR_GEN_FAILURE
		}
	}

	@Override
	protected void onDeleteFile(String filenameWithUncPrefix) {
		log.debug("onDeleteFile: {}", filenameWithUncPrefix);
		try {
			Path path = new Path(filenameWithUncPrefix);
			try {
				this.lanladexFileSystem.delete(path);
				// The attribute entry is removed only after delete succeeds, so a failed delete
				// keeps the stored bits.
				this.windowsFileAttributes.remove(path);
			} catch (TransferIOException e) {
				throw log(createWinError(e, 5)); // ERROR_ACCESS_DENIED
			} catch (FileNotFoundException e) {
				throw log(createWinError(e, 2)); // ERROR_FILE_NOT_FOUND
			} catch (IOException io) {
				throw log(createWinError(io, 31)); // ERROR_GEN_FAILURE
			}
		} catch (InvalidFileNameException e) {
			throw log(createWinError(e, 123)); // ERROR_INVALID_NAME
		}
	}

	@Override
	protected void onRenameOrMoveFile(String oldFilenameWithUncPrefix,
			String newFilenameWithUncPrefix) {
		log.debug("onRenameOrMoveFile: {} to {}", oldFilenameWithUncPrefix,
				newFilenameWithUncPrefix);
		try {
			Path oldPath = new Path(oldFilenameWithUncPrefix);
			Path newPath = new Path(newFilenameWithUncPrefix);

			try {
				// Each progress step from the move resets the driver's write timeout. After a
				// successful move, the stored attribute entry moves from the old path to the new
				// one.
				this.lanladexFileSystem.move(oldPath, newPath, true,

				new NullMonitor() {
					@Override
					public void worked(long units) {
						helpers.resetTimeout(timeoutOnWrite);
					}
				});
				Integer attributes = this.windowsFileAttributes.remove(oldPath);
				if (attributes != null) {
					this.windowsFileAttributes.put(newPath, attributes);
				}
			} catch (TransferIOException e) {
				throw log(createWinError(e, 5)); // ERROR_ACCESS_DENIED
			} catch (FileNotFoundException e) {
				throw log(createWinError(e, 2)); // ERROR_FILE_NOT_FOUND
			} catch (IOException io) {
				throw log(createWinError(io, 31)); // ERROR_GEN_FAILURE
			}
		} catch (InvalidFileNameException e) {
			throw log(createWinError(e, 123)); // ERROR_INVALID_NAME
		}
	}

	@Override
	protected void onRead(Object fileContext, long position, ByteBuffer buffer) {
		log.debug("reading {} bytes at {} from {}", new Object[] {
				buffer.remaining(), position, fileContext });
		ContentHandle contentHandle = (ContentHandle) fileContext;
		helpers.resetTimeout(timeoutOnRead);
		int size = buffer.remaining();
		int retries = 10;
		// start records where the caller's data begins, so each read offset is position plus the
		// bytes already placed during this call. Example: position 0 and a first read that fills
		// 4096 bytes make the next read start at offset 4096.
		int start = buffer.position();
		// The loop makes up to 11 attempts, the first plus 10 retries, each waiting up to 6000 ms.
		// Only a TimeoutException leads to another attempt; any other IOException fails the read
		// at once. When the last attempt times out, the read fails with ERROR_GEN_FAILURE.
		do {
			try {
				contentHandle.read(buffer, position + (buffer.position() - start), 6000);
				log.debug("read {} bytes", buffer.position());
				if (buffer.position() >= size)
					break;
			} catch (ChainedIOException e) {
				throw log(createWinError(e, 31)); // ERROR_GEN_FAILURE
			} catch (IOException io) {
				throw log(createWinError(io, 31)); // ERROR_GEN_FAILURE
			} catch (TimeoutException e) {
				if (retries == 0) {
					throw log(createWinError(e, 31)); // ERROR_GEN_FAILURE
				}
				// try again
			}
		} while (retries-- > 0);
	}

	@Override
	protected void onWrite(Object fileContext, long position, ByteBuffer buffer) {
		if (log.isDebugEnabled())
			log.debug("Writing " + buffer.remaining() + " bytes at " + position
					+ " from " + fileContext);
		// The end of the write is checked against the same 15,032,385,536-byte limit. Example:
		// position 15,032,385,000 plus 1,000 bytes ends past it, so 82 is thrown before any data
		// is written.
		if (position + buffer.remaining() > 14L * 1024 * 1024 * 1024) {
			log.warn("Throwing WinError: File too large.");
			throw new WinError(82); // ERROR_CANNOT_MAKE
		}
		ContentHandle contentHandle = (ContentHandle) fileContext;
		helpers.resetTimeout(timeoutOnWrite);
		try {
			contentHandle.write(buffer, position);
			log.debug("wrote {} bytes", buffer.position());
		} catch (CauseIOException e) {
			throw log(createWinError(e, 112)); // ERROR_DISK_FULL
		} catch (QuotaExceededIOException e) {
			throw log(createWinError(e, 112)); // ERROR_DISK_FULL
		} catch (TransferIOException e) {
			throw log(createWinError(e, 5)); // ERROR_ACCESS_DENIED
		} catch (IOException io) {
			throw log(createWinError(io, 31)); // ERROR_GEN_FAILURE
		}
	}

	@Override
	protected void onGetVolumeSize(VolumeSize volumeSize) {
		long free = this.lanladexFileSystem.getFreeSpace();
		long total = this.lanladexFileSystem.getTotalSpace();

		// Raising total to free keeps the reported total from being smaller than the available
		// space.
		if (free > total) {
			total = free;
		}
		volumeSize.setTotalAllocationSize(total);
		volumeSize.setAvailableAllocationSize(free);
	}

	@Override
	protected boolean onIsDirectoryEmpty(String filenameWithUncPrefix) {
		try {
			Path path = new Path(filenameWithUncPrefix);
			Content content = this.lanladexFileSystem.getItem(path);
			try {
				// A path that is not a folder is reported as an invalid name. The finally block
				// still closes the content when that WinError is thrown.
				if (!(content instanceof FolderEntry2)) {
					throw log(new WinError(123)); // ERROR_INVALID_NAME
				}

				try {
					return ((FolderEntry2) content).getChildren().isEmpty();
				} catch (IOException e) {
					throw log(createWinError(e, 31)); // ERROR_GEN_FAILURE
				}
			} finally {
				this.lanladexFileSystem.close(content);
			}
		} catch (InvalidFileNameException e) {
			throw log(createWinError(e, 123)); // ERROR_INVALID_NAME
		} catch (FileNotFoundException e) {
			throw log(createWinError(e, 2)); // ERROR_FILE_NOT_FOUND
		} catch (IOException io) {
			throw log(createWinError(io, 31)); // ERROR_GEN_FAILURE
		}
	}

	@Override
	protected void onFlushFile(Object fileContext, String filenameWithUncPrefix) {
		log.debug("onFlushFile: {}, {}", filenameWithUncPrefix, fileContext);
		// A null fileContext flushes every item returned by getAllItems. The first failing flush
		// throws, and the remaining items are not flushed.
		if (fileContext == null) {
			Map<?, Content> openContents = getFileSystem()
					.getAllItems();
			for (Content content : openContents.values()) {
				flushContent(content);
			}
		}
		else {
			flushContent(fileContext);
		}
	}

	/**
	 * Content that is not a ContentHandle, such as a folder, has nothing to flush and is skipped.
	 * onCloseFile and onFlushFile both rely on this.
	 */
	private void flushContent(Object fileContext) {
		log.debug("flushContent: {}", fileContext);
		Content content = (Content) fileContext;
		try {
			if (content instanceof ContentHandle) {
				this.lanladexFileSystem.flushContent((ContentHandle) content);
			}
		} catch (IOException io) {
			throw log(createWinError(io, 31)); // ERROR_GEN_FAILURE
		}
	}

	/**
	 * Passes the handle and session straight to the file system; notifyLogout forwards the logout
	 * the same way.
	 */
	public void notifyLogin(Handle handle, UserSession2 session) {
		this.lanladexFileSystem.login(handle, session);
	}

	public void notifyLogout() {
		this.lanladexFileSystem.notifyLogout();
	}
}
