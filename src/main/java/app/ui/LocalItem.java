/*
 * Represents one local file or folder as a SyncItem. The constructor stats the file with retries
 * and computes flag bits, and listChildren creates a LocalItem for each directory entry sharing
 * the same EventBus, state file and lock setting. openInputStream can first probe whether the file
 * opens for writing, and checkState restats the file and compares it exactly with the stat taken
 * at construction.
 */
package app.ui;

import com.lanladex.loader2.service.ESystem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalItem extends SyncItem {
	private static final Logger log = LoggerFactory.getLogger(LocalItem.class);

	private final File localFile;
	private final EventBus fileOps;
	private final boolean listFailed;
	private final boolean lockOnWrite;
	private final File stateFile;

	public LocalItem(EventBus fileOps, File file, File stateFile, FileName name, Path path, LocalStorageProvider provider, boolean lockOnWrite) 
		throws InterruptedException, FileDeletedException {
		// statFile and computeFlags are static because they must run before the super constructor;
		// a path that is neither file nor folder aborts construction with FileDeletedException.
		super(statFile(file, name, provider), computeFlags(fileOps, file), path, provider, false);
		this.localFile = file;
		this.fileOps= fileOps;
		this.stateFile = stateFile;
		this.lockOnWrite = lockOnWrite;
		// listFailed is true only for a folder whose listFiles returns null, which java.io.File
		// does when the directory cannot be read.
		if (isFolder())
			listFailed = localFile.listFiles() == null;
		else
			listFailed = false;
	}

	private static EntryInfo statFile(File file, FileName name, LocalStorageProvider provider) 
		throws InterruptedException, FileDeletedException {
		int count = 0;
		for (;;) {
			try {
				if (file.isFile()) {
					long modificationDate = file.lastModified();
					// A file reporting date 0 is retried: passes with count 0, 1 and 2 throw and
					// sleep 200 ms each, and on the fourth pass (count 3) date 0 is accepted, so
					// the extra wait is at most 600 ms.
					if (modificationDate == 0 && count<3) {
						throw new SyncIOException();
					}
					return EntryInfo.of(name, modificationDate, file.length());
				} else if (file.isDirectory()) {
					return EntryInfo.folder(name);
				} else
					throw new FileDeletedException(null, new Path(name),
							provider.getKind(), "Encountered neither file nor folder on local fiels system");
			} catch (SyncIOException exc) {
				// retry in order to detect if it is a IO problem
				count++;
				Thread.sleep(200);
			}
		}
	}

	private static byte computeFlags(EventBus fileOps, File localFile) {
		byte flags = 0;
		// Mask 1 carries the hidden state and mask 2 the result of fileOps.exists, both applied
		// through CommonUtil.setBits.
		flags = CommonUtil.setBits(flags, (byte) 1, localFile.isHidden());
		flags = CommonUtil.setBits(flags, (byte) 2, fileOps.exists(localFile));
		return flags;
	}

	@Override
	public String getContentType() {
		return localFile.getAbsolutePath();
	}

	@Override
	public ChildEnumeration listChildren() throws InterruptedException, FileException {
		if (isFolder()) {
			ArrayList<SyncItem> children = new ArrayList<SyncItem>();
			File[] localContents = localFile.listFiles();
			if (localContents == null)
				throw new FileException(null, getPath(), getProvider().getKind(), "IO while listing children");
			for (File childFile : localContents) {
				try {
					FileName normalizedFileName = FileName.createChecked(childFile
							.getName());
					// On macOS a name may arrive in a different Unicode normalization; if the
					// normalized spelling exists as a sibling, that file and name are used so the
					// child path is built from the normalized form.
					if (ESystem.guess() == ESystem.OSX && !normalizedFileName.isNormalized()) {
						File normalizedFile = new File(localFile, normalizedFileName.normalizedCopy().toString());
						if (normalizedFile.exists()) {
							normalizedFileName = normalizedFileName
									.normalizedCopy();
							childFile = normalizedFile;
						}
					}
					// Each child is statted in its constructor; a child that vanished after
					// listing throws FileDeletedException and is skipped silently, while names
					// rejected by createChecked are logged and skipped.
					children.add(new LocalItem(fileOps, childFile, stateFile, normalizedFileName,
							new Path(getPath(), normalizedFileName),
							(LocalStorageProvider) getProvider(), lockOnWrite));
				} catch (InvalidFileNameException e) {
					log.warn("Ignoring file " + childFile.getAbsolutePath() + " as it contains invalid characters");
				} catch (FileDeletedException e) {}
			}
			return new ChildEnumeration2(this, Collections.enumeration(children));
		}
		throw new FileException(null, getPath(), getProvider().getKind(), "Can not list children for local file");
	}

	@Override
	public InputStream openInputStream() throws FileException {
		assert(isFile());
		// probe whether another process holds the file open for writing
		if (lockOnWrite && localFile.canWrite()) {
			RandomAccessFile file = null;
			try {
				// Opening in "rw" mode throws FileNotFoundException when the file cannot be opened
				// for writing, which becomes a FileException so the sync job is delayed; the
				// handle is closed at once since only the probe matters.
				file = new RandomAccessFile(localFile, "rw");
			} catch (FileNotFoundException e) {
				throw new FileException(e, getPath(), getProvider().getKind(),
						"File is used by other process, delay sync job");
			} finally {
				if (file != null) {
					try {
						file.close();
					} catch (IOException e) {}
				}
			}
		}
		try {
			// Reads through a 128 KiB buffer; if the file is not found, fileOps.createDirectory is
			// called on it and one more open is tried before failing.
			return new BufferedInputStream(new FileInputStream(localFile),
					128 * 1024);
		} catch (FileNotFoundException e) {
			// attempt to cure it
			fileOps.createDirectory(localFile);
			try {
				return new BufferedInputStream(
						new FileInputStream(localFile), 128 * 1024);
			} catch (FileNotFoundException e1) {
				throw new FileException(e, getPath(), getProvider().getKind(),
						"Unalble to open stream for file that died in meantime");
			}
		}
	}

	@Override
	public boolean containsName(FileName name) {
		Path path = new Path(getPath(), name);
		// Tries fileOps.copyFile from the state file to the child path; on false it calls
		// createDirectory on the state file and returns the result of a second try.
		if (fileOps.copyFile(stateFile, path ))
			return true;
		fileOps.createDirectory(stateFile);
		return fileOps.copyFile(stateFile, path);
	}

	@Override
	public String toString() {
		return "[LSI:" + localFile.toString() + "," + getInfo().toString()
				+ "]";
	}

	@Override
	public void checkState() throws InterruptedException, PreconditionException, FileException, SyncIOException{
		try {
			// A failing root check becomes a PreconditionException before the file is restatted.
			getProvider().checkRoot();
		} catch (LocalStorageException z) {
			throw new PreconditionException(z, getPath(), getProvider().getKind());
		}
		EntryInfo currentInfo = statFile(localFile, getName(), (LocalStorageProvider) getProvider());
		if (currentInfo.matches(getInfo()))
			return;
		throw new PreconditionException(getPath(), getProvider().getKind(), getInfo(), currentInfo);
	}
	
	@Override
	public boolean exists() {
		return listFailed;
	}

	public File getFile() {
		return localFile;
	}
}
