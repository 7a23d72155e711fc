package app.ui;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Provides utility methods for basic file handling.
 */
public class FileUtil {

	/**
	 * Deletes the specified file, recursively if {@code file} is a directory.
	 * Ignores any {@link IOException}s that occur.
	 * 
	 * @param file The file to be deleted.
	 * @param filter A file filter to use. If {@code null} then all files/folders
	 *            are deleted.
	 */
	public static void deleteRecursively(File file, FileFilter filter) {
		// A null filter lists every entry. Children are deleted before the parent because
		// File.delete fails on a non-empty directory, and every failure is silently ignored.
		if (file.exists()) { // may be a race condition but we ignore that for
			                 // now
			File[] files = file.listFiles(filter);
			// listFiles returns null for a plain file or an unreadable directory, so a file simply
			// falls through to its own delete.
			if (files != null)
				for (File f : files)
					deleteRecursively(f, filter);
			file.delete();
		}
	}

	/**
	 * Recursively deletes the contents of <code>file</code> and then {@link File#delete()}
	 * s the {@link File} object itself.
	 *
	 * @param file
	 * The file to be deleted.
	 *
	 * @return
	 * {@code true} if file and all its descendants could be deleted, else {@code false}
	 */
	public static boolean delete(File file) {
		// A missing file counts as deleted. The && stops before deleting the file itself once any
		// descendant could not be removed.
		if (file.exists())
			return deleteContents(file) && file.delete();
		else
			return true;
	}

	/**
	 * If <code>folder</code> is a folder this method deletes all folder content.
	 * It is possible that the folder is not empty after deleting even when this
	 * method returns true. Also ignores any {@link IOException}s on individual
	 * files and folders.
	 * 
	 * @param folder
	 * Folder to delete the contents of.
	 * 
	 * @return {@code true} if all folder contents could be successfully deleted.
	 */
	public static boolean deleteContents(File folder) {
		// Null here means folder is a plain file or could not be listed; both count as success
		// with nothing deleted.
		File[] listFiles = folder.listFiles();
		if (listFiles != null)
			for (File f : listFiles)
				if (!delete(f))
					return false;
		return true;
	}

	/**
	 * Returns the {@link File} given by {@code directory}, which
	 * must be a directory.
	 * 
	 * @param directory The directory to provide ensure the existence of.
	 * @return The input File.
	 * @throws IoFailureException2 If the directory cannot be created.
	 */
	public static File ensureDirectory(File directory) throws IoFailureException2 {
		// mkdirs can return false even when another thread created the directory meanwhile, so
		// success is judged by exists afterwards, not by its result.
		if (!directory.exists()) {
			directory.mkdirs();
			if (!directory.exists())
				throw new IoFailureException2(Messages.getString("Error.FileUtil.AccessA", directory.getAbsolutePath()));
			assert directory.exists() : directory;
		} else if (!directory.isDirectory())
			throw new IoFailureException2(Messages.getString("Error.FileUtil.NoDirectory", directory.getAbsolutePath()));
		return directory;
	}

	/**
	 * Truncates, so anything under 1 MB counts as 0 work units; for example 3,000,000 bytes gives
	 * 2.
	 */
	private static int toMegabytes(long l) {
		return (int) (l / 1024 / 1024);
	}

	/**
	 * The target is made to mirror src: directories are created as needed and files are copied one
	 * by one. Progress is reported in whole megabytes per file, matching what move adds through
	 * addWork.
	 */
	private static void copyRecursively(File src, File targetFile, FileFilter filter, ProgressMonitor monitor) throws IOException, TaskAbortException {
		if (src.isDirectory()) {
			if (!targetFile.isDirectory()) {
				if (!targetFile.mkdirs())
					throw new IOException(Messages.getString("Error.FileUtil.CreateDirectory", targetFile));
			}
			// listFiles can return null here if the directory becomes unreadable, which makes this
			// loop throw a NullPointerException.
			for (File f : src.listFiles(filter))
				copyRecursively(f, new File(targetFile, f.getName()), filter, monitor);
		} else if (src.isFile()) {
			try {
				// An existing target file is deleted first. If that fails, the copy is reported as
				// an overwrite error instead of being attempted.
				if (targetFile.exists()) {
					// an existing target is removed before copying
					if (!targetFile.delete())
						throw new IOException(Messages.getString("Error.FileUtil.Overwrite", targetFile));
				}
				monitor.setSubTask(Messages.getString("FileUtil.Copying", src.getName()));
				StreamUtils.copy(src, targetFile);
				monitor.worked(toMegabytes(src.length()));
			} catch (IOException e) {
				// The inner exception keeps the low-level detail as its cause, while the message
				// names only the source file.
				throw (IOException) new IOException(Messages.getString("Error.FileUtil.Copy", src.getName())).initCause(e);
			}
		} else {
			// Reached for paths that are neither file nor directory, including ones that no longer
			// exist.
			throw new IOException(Messages.getString("Error.FileUtil.AccessB", src));
		}
	}

	/**
	 * Walks the tree before anything moves, so an unwritable file aborts the move before any file
	 * has been touched. Directories count as 0 bytes.
	 */
	private static long measureSize(File path, FileFilter filterDir, ProgressMonitor progress) throws IOException, TaskAbortException {
		progress.setSubTask(Messages.getString("FileUtil.Checking", path.getName()));
		if (path.isDirectory()) {
			long sum = 0;
			if (path.listFiles(filterDir) != null)
				for (File f : path.listFiles(filterDir))
					sum += measureSize(f, filterDir, progress);
			return sum;
		} else if (path.canWrite()) {
			// canWrite is checked because the move deletes the source afterwards.
			return path.length();
		} else {
			throw new IOException(Messages.getString("Error.FileUtil.MoveWriteAccess", path));
		}
	}


	/**
	 * Gets total number of files and total files size in one directory.
	 * 
	 * @param files The base directory.
	 * @param totalFiles Contains in [0] the total number of files in the
	 *            directory.
	 * @param totalSize Contains in [0] the total size of all files in the
	 *            directory.
	 */
	public static void sumFileStats(File[] files, long[] totalFiles, long[] totalSize) {
		// A null array, from an unlistable or vanished directory, adds nothing. Both counters are
		// read and written only at index 0 and accumulate onto whatever the caller put there.
		if (files != null) // may be a race condition but we ignore that for now
			for (File file : files) {
				if (file.isDirectory()) {
					sumFileStats(file.listFiles(), totalFiles, totalSize);
				} else {
					totalSize[0] += file.length();
					totalFiles[0]++;
				}
			}
	}


	/**
	 * Moves a directory from one point in the local file system to another.
	 * 
	 * Updates the UI if necessary.
	 * 
	 * 
	 * @param source The source directory.
	 * @param target The target directory.
	 * @param filter A filter which specifies the files to be moved.
	 * @throws TaskAbortException Thrown when the user chooses to abort the move.
	 * @throws IOException If an error occures during the move.
	 */
	public static void move(File source, File target, FileFilter filter, ProgressMonitor monitor) throws IOException, TaskAbortException {
		// The target must not lie inside the source: the size is measured first, and moving into a
		// subfolder would also recurse into its own output.
		assert !target.getAbsolutePath().startsWith(source.getAbsolutePath()); // since we measure first
		long megaBytes = measureSize(source, filter, monitor);
		// measureSize returns bytes, despite the variable name. They are converted to megabytes
		// here to match the units later reported by copyRecursively.
		monitor.addWork(toMegabytes(megaBytes));
		monitor.setSubTask(Messages.getString("FileUtil.CopyingTo", Formatter.formatSize(megaBytes), target));
		moveRecursively(source, target, filter, monitor);
	}
	
	/**
	 * A direct rename is tried first at every level. Only when it fails does this fall back to
	 * copying files and recursing into directory entries.
	 */
	private static void moveRecursively(File src, File tgt, FileFilter filterDir, ProgressMonitor monitor) throws IOException, TaskAbortException {
		if (!src.renameTo(tgt)) {
			if (src.isFile()) {
				// Copy failures propagate before the delete below, so the source is kept whenever
				// the copy fails.
				copyRecursively(src, tgt, null, monitor); // If simple move not possible copy to new
				// location
			} else {
				// Create the potentially CS folder:
				tgt.mkdir();
				File[] srcFiles = src.listFiles(filterDir);
				if (srcFiles != null)
					for (File f : srcFiles)
						moveRecursively(f, new File(tgt, f.getName()), filterDir, monitor);
			}
			// For a directory this succeeds only once all its entries are gone; entries rejected
			// by the filter keep the source directory in place.
			src.delete(); // delete the source copy as it failed to use simple
			// move
		}
	}

	/**
	 * A custom renameTo-routine that will retry the rename until the given
	 * time has passed.
	 * 
	 * @param sourceFile The source file or folder.
	 * @param targetFile The target file or folder.
	 * @param timeoutMillis Millis to try the rename before an exception is thrown.
	 * @throws InterruptedException If the thread is interrupted while waiting.
	 */
	public static void renameWithRetry(File sourceFile, File targetFile, int timeoutMillis) throws InterruptedException {
		// The rename is meant only within one parent directory.
		assert sourceFile.getAbsoluteFile().getParentFile().equals(targetFile.getAbsoluteFile().getParentFile());
		assert sourceFile.exists();
		assert !targetFile.exists();
		int tries = 0;
		while (true) {
			tries++;
			// With a timeout of 0 or less, exactly one attempt is made. Otherwise attempts are 500
			// ms apart; for example a timeout of 1200 gives attempts at 0, 500, 1000 and 1500 ms,
			// so 4 tries.
			if (sourceFile.renameTo(targetFile))
				return;
			if (timeoutMillis <= 0) {
				break;
			}
			int sleeptime = 500;
			Thread.sleep(sleeptime);
			timeoutMillis -= sleeptime;
		}
		throw new LinkedRuntimeException("Could not rename " + sourceFile.getAbsolutePath() + " to " + targetFile.getName()
				+ " (exists: " + targetFile.exists() + ", tries: " + tries + ")");
	}

	/**
	 * Tells whether the first argument is an ancestor of the second or not.
	 * 
	 * @param potentialParent The folder that is supposed to be an ancestor.
	 * @param child The folder that is claimed to be a descendant.
	 * @return <code>true</code> if <code>potentialParent</code> is an ancestor
	 *         of <code>child</code>, else <code>false</code>.
	 */
	public static boolean isParent(File potentialParent, File child) {
		// This compares File objects without canonicalizing them, so relative and absolute forms
		// of the same path do not match. A file is never its own parent.
		while (child != null) {
			child = child.getParentFile();
			if (potentialParent.equals(child))
				return true;
		}
		return false;
	}
	
	
	/**
	 * Tells whether the size and time of the given file matches the given values 
	 * using a tolerance. 
	 *  
	 *  
	 * @param file Who to compare.
	 * @param tolerantSize Size that is compared as exact match.
	 * @param tolerantTime Time that is given some fuzz which depends on exactness of time and time of file.
	 * @return True if within tolerance, false otherwise.
	 */
	public static boolean matchesSizeAndTime(File file, long tolerantSize, long tolerantTime) {
		// A missing file never matches, even if the expected size is 0.
		return file.exists() && FileUtil.isWithinTolerance(file.length(), tolerantSize, file.lastModified(), tolerantTime);		
	}
	
	/**
	 * Matches size and time with a size of a file which is of maximum accuracy and a time with some given accuracy.
	 * 
	 * The time tolerance used is:
	 * - If time % 2000 == 0, then a tolerance of 2000 ms.
	 * - If time % 1000 == 0, then a tolerance of 1000 ms.
	 * - Else a tolerance of 1ms.
	 *
	 * The larger tolerance of both times is used.
	 *  
	 *  
	 * @param actualSize actual size of a file which will be used exactly.
	 * @param tolerantSize Size that is compared as exact match.
	 * @param actualTime actual time of a file.
	 * @param tolerantTime Time that is given some fuzz which depends on exactness of time and time of file.
	 * @return True if within tolerance, false otherwise.
	 */
	public static boolean isWithinTolerance(long actualSize, long tolerantSize, long actualTime, long tolerantTime) {
		if(actualSize == tolerantSize) {
			// Whole-second or two-second timestamps suggest coarse file-system clocks, so the
			// coarser of the two values decides the window. For example, 4000 vs 5999 ms gives a
			// tolerance of 2000 and matches.
			int timeTolerance = Math.max(timeTolerance(actualTime), timeTolerance(tolerantTime));
			long difTime = actualTime - tolerantTime;
			return -timeTolerance <= difTime && difTime <= timeTolerance;
		}
		return false;
	}
	
	/**
	 * Determines the tolerance to use according to the given time.
	 * - If time % 2000 == 0, then a tolerance of 2000 ms.
	 * - If time % 1000 == 0, then a tolerance of 1000 ms.
	 * - Else a tolerance of 1ms.
	 * 
	 * @param time
	 * @return the amount of ms tolerance.
	 */
	private static int timeTolerance(long time) {
		// The 2000 check must come first, because every multiple of 2000 is also a multiple of
		// 1000.
		if(time % 2000 == 0)
			return 2000;
		else if(time % 1000 == 0)
			return 1000;
		else
			return 1;
	}
	

	/**
	 * Get the nearest existing part of a path.
	 * 
	 * @param path
	 * The path for which we search the nearest existing part.
	 *
	 * @return
	 * The nearest existing part of the path. For example, if
	 * only {@code C:\abc} exists of the path {@code C:\abc\def\ghi}
	 * this method will return {@code "C:\abc"}. If no part of the
	 * path exists at all "" will be returned.
	 */
	public static String nearestExistingPath(String path) {
		File p = new File(path);
		// If no part exists, the loop runs up to the root and ends with null.
		while(p != null && !p.exists()) {
			p = p.getParentFile();
		}
		return p == null ? "" : p.getAbsolutePath();
	}

	/**
	 * Utility method to get free space of a file. The method is looked up
	 * by reflection.
	 * 
	 * @param driveFolder The file representing the drive.
	 * @return The amount of free space available on this drive.
	 * @throws IOException If any error occurs.
	 * @throws NoSuchMethodException If the method is not available.
	 */
	public static long getFreeSpace(File driveFolder) throws IOException, NoSuchMethodException {
		try {
			// Looked up by reflection, so this compiles and runs on runtimes whose File has no
			// getFreeSpace; in that case NoSuchMethodException reaches the caller.
			Method m = driveFolder.getClass().getMethod("getFreeSpace");
			return ((Long) m.invoke(driveFolder)).longValue();
		} catch (SecurityException e) {
			throw new LinkedRuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new LinkedRuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new LinkedRuntimeException(e);
		} catch (InvocationTargetException e) {
			// An IOException thrown inside getFreeSpace is unwrapped so that callers see it
			// directly.
			if (e.getCause() instanceof IOException) {
				throw (IOException) e.getCause();
			}
			throw new LinkedRuntimeException(e);
		}
	}

}
