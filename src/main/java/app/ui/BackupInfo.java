package app.ui;

import java.util.Calendar;

public interface BackupInfo {            
    String getTaskName();

    String getLocationName();

    String getSourceName();

    /** The host name of the computer holding the local end, or null when neither end is local. */
    String getComputerName();

    String getLocalPath();

    Location getSourceLocation();

    Location getTargetLocation();
    Location createLocation();

    /**
     * In SyncTaskImpl, getFrequency, getNextExecution and getLastExecution all read this same
     * schedule.
     */
    @Deprecated
    Reminder getSchedule();

    Interval getFrequency();

    Calendar getNextExecution();

    Calendar getLastExecution();

    void runSync(Calendar recent, Interval frequency) throws InterruptedException, UserException;

    SyncStatus getStatus();

    @Deprecated
    String getDescription();

    boolean isSameOwner();

    /** Whether the task has a sync worker on this machine. */
    boolean isSyncEnabled();

    /** The local folder of the task. */
    LocalPath getConfig();

    /** Binds the task to the given local folder. */
    void setConfig(LocalPath config) throws UserException;

    boolean isProcessing();

    boolean isPaused();

    void updateFromLocalSource(Location dest) throws UserException;

    boolean isAchievementUnlocked();
    void setAchievementUnlocked(boolean achievementUnlocked);

    Throwable getProblem();

    void pause();
    void resume();

    void reset() throws InterruptedException;
    void stopWorker();

    void initialize(byte mode, boolean paused, SyncContext manager, FilterSaver filterSaver, FileStatusTracker hints);

    String getLoggerName();

    void commit();

    TransferEventDispatcher getListeners();

    Transaction createDefaultTransfer();

    Transaction createTransfer(SharedFolder folder);

    void addSyncListener(Listener2 listener);
    void removeSyncListener(Listener2 listener);

    StatusUpdate getCurrentChange();

    /** started, idle, error */
    String[] getGlobalStatus();

    byte getSyncMode();

    String getDatabaseName();

    /**
     * SyncTaskImpl asserts that changes is non-null and that startTime is positive, in epoch
     * milliseconds.
     */
    void checkForChanges(StatusUpdate changes, long startTime) throws ServiceException;

    void syncFromServer(ErrorCode status) throws ServiceException;
}
