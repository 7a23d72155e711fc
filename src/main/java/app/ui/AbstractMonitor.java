/*
 * Handles upkeep for an installed application. It scans a directory for JVM error files, deletes
 * the recent small ones and sends a crash report for each whose text contains either of two marker
 * strings. It checks the free space on a volume and hands any shortfall to the subclass. It runs a
 * pending copy on a worker thread and blocks until the subclass reports completion. It also fills
 * in a backup data path when neither data path is configured. Subclasses supply expandSpace,
 * createWorker and waitForCompletion. startCopy calls createWorker before the thread starts and
 * waitForCompletion after it.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMonitor {

    private static final Logger log = LoggerFactory.getLogger(AbstractMonitor.class);


    /**
     * A null directory, or a listing that returns null because the directory cannot be read, makes
     * this a no-op. HsErrFilter decides which files are examined.
     */
    public void cleanErrorFiles(File cboDir) {
        if (cboDir != null) {
            File[] errorFiles = cboDir.listFiles(new HsErrFilter(this));
            if (errorFiles != null) {
                for (File errorFile : errorFiles) {
                    try {
                        long size = errorFile.length();
                        long lastModified = errorFile.lastModified();
                        // Only files under 100000 bytes that were modified within the last
                        // 604800000 ms (seven days) are handled. Larger or older files stay on
                        // disk untouched.
                        if (size < 100000 && System.currentTimeMillis() - lastModified < 604800000) {
                            // The text is read before the delete because the file is gone
                            // afterwards.
                            String content = readFileText(errorFile);
                            // A report is sent only when the delete succeeds. A file that cannot
                            // be deleted is not reported and is examined again on a later call.
                            if (errorFile.delete()) {
                                // Lower-casing with a fixed locale keeps the marker match
                                // independent of the default locale.
                                String contentLC = content.toLowerCase(Locale.ENGLISH);
                                if (contentLC.contains("lanladex") || contentLC.contains("cloudboxonlinerestore")) {
                                    // The body is the file name, its modification date and the
                                    // full file text. The byte 50 is passed through unchanged.
                                    CrashReport report = new CrashReport("JVM Crash", errorFile.getName() + " (" + new Date(lastModified) + "):\n" + content, (byte) 50);
                                    new CrashReporter().send(report);
                                }
                            }
                        }
                    } catch (IOException e) {
                        // A read failure is logged and the loop moves on to the next file.
                        log.error("checkErrorFiles", e);
                    }
                }
            }
        }
    }

    private String readFileText(File file) throws IOException {
        return StreamUtils.readString(new FileInputStream(file));
    }

    /**
     * The threshold 1024 * 1024 * 1024 is 1073741824 bytes (1 GiB), which still fits in an int.
     * expandSpace receives both the measured free space and this minimum. NoSuchMethodException is
     * swallowed with no log entry.
     */
    public void checkFreeSpace(PathProvider aVolumeInfo) {
        try {
            long freeSpace = FileUtil.getFreeSpace(aVolumeInfo.getRoot());
            if (freeSpace < 1024 * 1024 * 1024) {
                expandSpace(aVolumeInfo, freeSpace, 1024 * 1024 * 1024);
            }
        } catch (IOException e) {
            log.error("checkFreeSpace", e);
        } catch (NoSuchMethodException e) {
            // ignore
        }
    }

    protected abstract void expandSpace(PathProvider aVolumeInfo, long freeSpace, long minFreeSpace);

    protected abstract ProgressMonitor createWorker();

    /**
     * Does nothing unless a move is pending. Otherwise the copy runs on a new TaskThread and the
     * caller blocks in waitForCompletion, which may throw InterruptedException.
     */
    public void startCopy(PathProvider aVolume) throws InterruptedException {
        if (aVolume.hasPendingMove()) {
            ProgressMonitor worker = createWorker();
            new TaskThread(this, aVolume, worker).start();
            waitForCompletion();
        }
    }

    protected abstract void waitForCompletion() throws InterruptedException;

    /**
     * Writes nothing at this level.
     */
    public void printReport(PrintStream aPS) {
    }

    /**
     * Acts only for an installed application whose settings have neither a path nor a backup path.
     * Example: with base /a/b/c, parent b and grandparent a, it lists a with
     * DirectoryFilter2(this, "b"). If exactly one candidate X is found, the backup path becomes
     * X/b/c/Data and the context is saved. Zero or several candidates leave the settings
     * unchanged.
     */
    public void fixDataPath(AppContext3 aContext, IApplicationInfo aApp) {
        if (aApp.isInstalled()) {
            StoreSettings settings = aContext.getConfig().getGeneralSettings();
            if (settings.getPath() == null && settings.getBackupPath() == null) {
                File base = aApp.getBasePath();
                File parent = base.getParentFile();
                if (parent != null) {
                    String name = parent.getName();
                    File grandparent = parent.getParentFile();
                    if (grandparent != null) {
                        File[] cands = grandparent.listFiles(new DirectoryFilter2(this, name));
                        if (cands != null && cands.length == 1) {
                            File dataPath = new File(cands[0], name);
                            name = aApp.getBasePath().getName();
                            dataPath = new File(dataPath, name + File.separator + "Data/");
                            settings.setBackupPath(dataPath.getPath());
                            aContext.save();
                        }
                    }
                }
            }
        }
    }

}
