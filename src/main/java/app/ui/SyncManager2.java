/*
 * Keeps a list of folder location and local path pairs, read on first use from a binary file in
 * the meta directory, and starts a runner for each pair that is not yet active. The constructor
 * resolves a per-user log directory and starts the change executor thread. Unless the noSync or
 * noDeviceSync application property is set, it also schedules the first run, and each run then
 * schedules the next until dispose. The lock object guards the pair list, active set and runner
 * map, while rescheduleIfDue and getSyncInfoFile lock the manager itself. addSync and removeSync
 * expect the first run to have read the file.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs one LanladexSyncRunner per synced folder. The folder list is persisted in a per-identity file and
 * rerun on a timer.
 */
public class SyncManager2 {

    private static final Logger log = LoggerFactory.getLogger(SyncManager2.class);

    /**
     * The sync info file name is this prefix followed by the user id's long value, so each user
     * has one file in the meta directory.
     */
    private final String syncFilePrefix;

    /**
     * Null until the first run reads the file; after that, the list that dispose and addSync write
     * back.
     */
    ArrayList<Pair<FolderLocation, LocalPath>> syncs;

    /**
     * Locations whose runner was started. runSyncs skips these, so a location added twice still
     * gets only one runner.
     */
    ArrayList<FolderLocation> activeSyncs;

    /**
     * Running runners keyed by each location's data root, so removeSync can stop the one for a
     * given key.
     */
    private HashMap<TypedElement, LanladexSyncRunner> syncThreads;

    /**
     * While true, runSyncs starts nothing and reports success, so the five-minute cycle goes on.
     */
    private boolean paused = false;

    /**
     * Set once the file has been read; addSync and removeSync assert it.
     */
    private boolean locationRead = false;

    /**
     * Atomic so the timer thread sees dispose without taking the lock.
     */
    private AtomicBoolean disposed;

    private Object lock;

    /**
     * Source of runner ids; the first id handed out is 1.
     */
    private AtomicInteger idCounter;

    private GroupModel userSession;

    private final LocationResolver2 syncContext;

    /**
     * Handle of the pending scheduled run; each run and rescheduleIfDue replace it.
     */
    private DelayedTask syncTimer;

    private SyncChangeThread executor;

    private final SyncExecutor changeQueue;

    private final TaskQueue6 changeTracker;

    /**
     * Per-user directory for sync log files; when it is null, no file logs are created.
     */
    private final File logDirectory;

    public SyncManager2(UserSession2 session, DeviceRegistry registry) {
        File logBase = null;
        try {
            File baseDir = SettingsHolder.getInstance().getSettings().getLogDir();
            logBase = new File(baseDir, session.getRepository().getUserDirectory().getName());
            FileUtil.ensureDirectory(logBase);
        } catch (IoFailureException2 e) {
            log.warn("Failed to retrive sync log base");
        } finally {
            // Assigned only in the finally, so the final field is set on both paths. It stays null
            // only when the exception comes before logBase is assigned.
            logDirectory = logBase;
        }
        syncContext = new LocationResolver2(registry);
        userSession = session.getUserContext();
        syncFilePrefix = "device.syns_";
        lock = new Object();
        changeQueue = new SyncExecutor(null);
        changeTracker = new TaskQueue6();
        disposed = new AtomicBoolean(false);
        idCounter = new AtomicInteger();
        syncThreads = new HashMap<TypedElement, LanladexSyncRunner>();
        activeSyncs = new ArrayList<FolderLocation>();
        // Called last because it starts the executor thread and schedules a run, and both read the
        // fields set above.
        init();
    }

    private void scheduleInitialSync() {
        if (AppManager.getApplicationInfo().getProperty("noSync") == null
                && AppManager.getApplicationInfo().getProperty("noDeviceSync") == null) {
            // The first run waits 20 seconds after construction.
            syncTimer =
                    TaskExecutor.SHARED.schedule(20000L, new SyncRunnable7(this));
        }

    }

    public void dispose() {
        // The flag is set under the lock, so a runSyncs pass holding the lock either finishes
        // first or sees the flag and starts no runner. writeSyncs leaves the file untouched if the
        // list was never read.
        synchronized (lock) {
            disposed.set(true);
            stopAll(syncThreads.values());
            syncThreads.clear();
            activeSyncs.clear();
            try {
                writeSyncs(getSyncInfoFile(), syncs);
            } catch (IOException e) {
                SyncManager2.log.error("persisting of syncs failed", e);
            }
        }
        // The executor is stopped outside the lock, after the runners.
        stopExecutor();
    }

    private void init() {
        Logger logger =
                createExecutorLog("com.lanladex.service.user.sync.log.executorDLog", "ERL.log.txt");
        // Without a log directory, the executor uses this class's logger instead.
        if (logger == null) {
            logger = LoggerFactory.getLogger(SyncManager2.class);
            logger.error("initializing change executor log failed ");
        }
        changeQueue.setLogger(logger);
        // start the change executor
        if (executor == null) {
            executor = new SyncChangeThread(changeQueue, changeTracker, "Sync Change Executor Device");
            executor.start();
        }
        scheduleInitialSync();
    }

    private void stopExecutor() {
        // The null check makes a second call do nothing.
        if (executor != null) {
            executor.interrupt();
            executor = null;
            changeTracker.clean();
        }
    }

    /**
     * Returns true only when the sync info file cannot be created or read, which makes
     * runScheduledSync retry after 30 seconds instead of 5 minutes.
     */
    private boolean runSyncs() {
        if (!paused) {
            try {
                // The file is read only once, outside the lock; later runs work from the in-memory
                // list.
                if (syncs == null) {
                    syncs = readSyncs(getSyncInfoFile());
                    locationRead = true;
                }
                synchronized (lock) {
                    for (Pair<FolderLocation, LocalPath> pair : syncs) {
                        // Already active locations are skipped, so each pass starts runners only
                        // for newly added pairs.
                        if (!activeSyncs.contains(pair.first)) {
                            FolderLocation location = pair.first;
                            LocalPath syncInfo = pair.second;
                            File lFile = new File(syncInfo.getLocalName());
                            String localRoot = syncInfo.getLocalName();
                            String prefix = buildLogId(location);
                            String name = lFile.getName();
                            // For example, local name /data/Photos with user id 7 gives
                            // sync_Photos_7.log.txt.
                            String logFileName = "sync_" + name + "_" + userSession.getUserId().getId() + ".log.txt";
                            // The logger name ends in the data root's hash code, so each location
                            // logs under its own name.
                            String logName = "com.lanladex.service.user.sync.log." + location.getDataRoot().hashCode();
                            createLogFile(logName, logFileName);
                            // Checked for each pair, so no runner starts once the manager is
                            // paused or disposed; the log file is registered either way.
                            if (!(paused || disposed.get())) {
                                LanladexSyncRunner runner =
                                        new LanladexSyncRunner(SyncManager2.log, logName, localRoot, prefix, syncContext,
                                                getChangeTracker(), nextId(), location, syncInfo);
                                activeSyncs.add(location);
                                syncThreads.put(location.getDataRoot(), runner);
                                runner.start();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                log.error("Unable to read syncs", e);
                return true;
            }
            return false;
        }

        return false;
    }

    private String buildLogId(FolderLocation folderLocation) {
        // For example, user id 7 and a data root hash of 42 give _7_42_. addSync uses the same id
        // to find a leftover sync store.
        return "_" + userSession.getUserId().getId() + "_" + folderLocation.getDataRoot().hashCode() + "_";
    }

    /**
     * Runs the scheduled sync right away if it is due in more than 30 seconds.
     */
    public synchronized void rescheduleIfDue() {
        // Only a run more than 30 seconds away is pulled forward, and a null from takeRunnable
        // means nothing is resubmitted. removeSync calls this while holding lock, so the order is
        // lock first, then this manager.
        if (syncTimer.getDelayMillis() > 30000L) {
            Runnable r = syncTimer.takeRunnable();
            if (r != null) {
                syncTimer = TaskExecutor.SHARED.submit(r);
            }
        }
    }

    private void stopAll(Collection<LanladexSyncRunner> collection) {
        // A null collection is ignored.
        if (collection != null) {
            for (LanladexSyncRunner runner : collection) {
                runner.stop();
            }
        }
    }

    final void runScheduledSync() throws InterruptedException {
        // Once disposed, no further run is scheduled, which ends the timer cycle.
        if (!disposed.get()) {
            // rerun after 5 minutes
            long nextSync = 300000L;
            // retry after 30 seconds if reading the syncs failed
            if (runSyncs()) {
                nextSync = 30000L;
            }
            // Both runnables call back into this method, so the cycle goes on until dispose.
            syncTimer = TaskExecutor.SHARED.schedule(nextSync, new SyncRetryRunnable(this));
        }

    }

    public void createLogFile(String name, String fileName) {
        // The file path is the log directory plus the given file name; without a directory, only
        // an error is logged.
        if (logDirectory == null) {
            SyncManager2.log.error("unable to init file log for" + name);
        } else {
            LoggerRegistry.getDefaultLogger(name, logDirectory.getAbsolutePath() + File.separator + fileName,
                    1, 5, "4MB");
        }
    }

    public Logger createExecutorLog(String name, String fileName) {
        // Returns null without a log directory; init then falls back to another logger.
        if (logDirectory == null) {
            SyncManager2.log.error("unable to init file log for" + name);
            return null;
        }
        return LoggerRegistry.getDefaultLogger(name, logDirectory.getAbsolutePath() + File.separator + fileName,
                1, 5, "15MB");
    }

    /**
     * @return the change tracker
     */
    public TaskQueue6 getChangeTracker() {
        return changeTracker;
    }

    public int nextId() {
        // incrementAndGet makes the first id 1 and keeps ids unique across threads.
        return idCounter.incrementAndGet();
    }

    private synchronized File getSyncInfoFile() throws IOException {
        File file =
                new File(SettingsHolder.getInstance().getSettings().getMetaDir(),
                        syncFilePrefix + userSession.getUserId().toLong());
        // Returns the existing file or a new empty one, which readSyncs turns into an empty list.
        // It throws only when the file is missing and createNewFile fails, for example because the
        // file appeared in between.
        if (file.exists()) {
            return file;
        }
        if (file.createNewFile()) {
            return file;
        }
        throw new IOException("Unable to create sync info file");
    }

    private ArrayList<Pair<FolderLocation, LocalPath>> readSyncs(File file) throws IOException {
        FileInputStream inputStream = new FileInputStream(file);
        ArrayList<Pair<FolderLocation, LocalPath>> syncs = new ArrayList<Pair<FolderLocation, LocalPath>>();
        try {
            FileChannel channel = inputStream.getChannel();
            // The whole file is read into one buffer sized by its length, and records are then
            // decoded until the buffer is empty.
            ByteBuffer buffer = ByteBuffer.allocate((int) file.length());
            try {
                // A single read may fill only part of the buffer, so the loop repeats until the
                // buffer is full.
                while (buffer.hasRemaining()) {
                    channel.read(buffer);
                }
            } finally {
                channel.close();
            }

            // Flip sets the buffer back to position 0 for decoding.
            buffer.flip();

            while (buffer.hasRemaining()) {
                // After the skipped byte, RoofItemKey and LocalPath each take their own bytes.
                // writeSyncs writes the data root's toBytes output and then LocalPath.writeTo, so
                // the two methods must keep the same layout.
                buffer.get();// ignore
                RoofItemKey key = new RoofItemKey(buffer);
                FolderLocation location = new FolderLocation(key);
                LocalPath syncInfo = new LocalPath();
                syncInfo.readFrom(buffer);
                syncs.add(new Pair<FolderLocation, LocalPath>(location, syncInfo));
            }
        } finally {
            inputStream.close();
        }
        return syncs;
    }

    private void writeSyncs(File original, ArrayList<Pair<FolderLocation, LocalPath>> syncs) throws IOException {
        // A null list means the file was never read, so the file is left as it is.
        if (syncs != null) {
            // Writes to a .tmp sibling first. The original is replaced only after every pair was
            // written, because a write failure throws before the delete.
            File tmpFile = new File(original + ".tmp");
            tmpFile.createNewFile();
            FileOutputStream out = new FileOutputStream(tmpFile);
            try {
                for (Pair<FolderLocation, LocalPath> pair : syncs) {
                    out.write(pair.first.getDataRoot().toBytes());
                    pair.second.writeTo(out);
                }
            } finally {
                out.close();
            }
            // Deleted first because File.renameTo may not replace an existing file on every
            // platform.
            original.delete();
            tmpFile.renameTo(original);
        }
    }

    public void addSync(FolderLocation location, LocalPath localPath) throws InterruptedException, DatabaseException {
        // Callers must wait until isLocationRead is true, because syncs is null before then.
        assert locationRead : "location not read yet";
        Pair<FolderLocation, LocalPath> pair = new Pair<FolderLocation, LocalPath>(location, localPath);
        // drop a leftover sync store
        File f = SettingsHolder.getInstance().getSettings().getSyncDbFile();
        String id = buildLogId(location);
        // A store left under the id that buildLogId gives is abandoned before the pair is added.
        if (new File(f, id).exists()) {
            new DbItemStore(f, id, log).abandon();
        }
        synchronized (lock) {
            // Duplicates are not checked here; runSyncs starts one runner per location either way.
            syncs.add(pair);
        }
        try {
            // The file is written outside the lock.
            writeSyncs(getSyncInfoFile(), syncs);
        } catch (IOException e) {
            SyncManager2.log.error("persisting of syncs failed", e);
        }
        // Pulls the next run forward, so the new pair starts soon rather than waiting up to 5
        // minutes.
        rescheduleIfDue();
    }

    public void removeSync(RoofItemKey key) {
        assert locationRead : "location not read yet";
        synchronized (lock) {
            Pair<FolderLocation, LocalPath> base = null;
            // Only the first pair with this data root is removed.
            for (Pair<FolderLocation, LocalPath> pair : syncs) {
                if (pair.first.getDataRoot().equals(key)) {
                    base = pair;
                    break;
                }
            }
            // The location is dropped from the active set, so a later pass starts it again if it
            // is re-added. The file on disk keeps the pair until the next addSync or dispose
            // writes the list.
            if (base != null) {
                syncs.remove(base);
                LanladexSyncRunner runner = syncThreads.remove(key);
                activeSyncs.remove((base.first));
                if (runner != null) {
                    runner.stop();
                }
                rescheduleIfDue();
            }
        }
    }

    public boolean hasSync(RoofItemKey key) {
        // Before the first read, the list is null and every key reports false.
        if (syncs != null) {
            for (Pair<FolderLocation, LocalPath> pair : syncs) {
                if (pair.first.getDataRoot().equals(key)) {
                    return true;
                }
            }
        }
        return false;

    }

    public LocalPath getSyncInfo(RoofItemKey key) {
        // Expects the list to be read; returns the first matching local path, or null.
        for (Pair<FolderLocation, LocalPath> pair : syncs) {
            if (pair.first.getDataRoot().equals(key)) {
                return pair.second;
            }
        }
        return null;
    }

    public boolean isLocationRead() {
        return locationRead;
    }
}
