/*
 * Schedules and reports a sync or backup between a local path and a remote folder, using a
 * RecurringEvent raw item that holds source, target, clock and log. A SyncTaskHandle engine is
 * created once by initialize. restartEngine, pause, resume, reset, stopWorker and DELETED changes
 * start and stop it, and the paused flag decides whether restartEngine may start it.
 * checkForChanges and syncFromServer record results as schedule or progress operations, while
 * getStatus and getGlobalStatus read the log and the engine.
 */
package app.ui;

import java.util.Calendar;

public class SyncTask2 extends Source implements BackupInfo {
  
  /**
   * Null until initialize runs, and never cleared afterwards in this class. Every use checks for
   * null, so engine-driven methods do nothing before initialization.
   */
  private SyncTaskHandle engine;
  /**
   * Last status built by getStatus; checkForChanges sets it to null so the next read rebuilds it
   * from the log.
   */
  private SyncStatus cachedStatus;
  /**
   * pause and resume write this flag without the object lock, while restartEngine reads it under
   * the lock; volatile keeps the latest write visible across threads.
   */
  private volatile boolean paused = false;
  private boolean achievementUnlocked = false;
  /**
   * Clock.now time of the last committed result. Zero means unset, and checkForChanges then seeds
   * it from the log's last progress time.
   */
  private long lastBackupTime = 0;
  
  public SyncTask2(Session2 ctx, KeyPair element) {
    super(ctx, element);
  }

  @Override
  public String getTaskName() {
    return getLocalNode().getDisplayName();
  }
  
  @Override
  public String getComputerName() {
    // The source is used when it is a LocalPath, otherwise the target is tried; the result is null
    // when neither side is a LocalPath.
    Location local = getSourceLocation() instanceof LocalPath ? getSourceLocation() : getTargetLocation();
    return local instanceof LocalPath ? ((LocalPath) local).getHostName() : null;
  }

  @Override
  public String getLocationName() {
    // Any other location type reads as the literal unknown; getSourceName does the same for the
    // source.
    Location dest = getTargetLocation();
    if(dest instanceof LanladexAccessRule) {
      LanladexAccessRule destRef = (LanladexAccessRule) dest;
      EntryNode remote = (EntryNode) this.getModel().getEntryByRef(destRef.getEndpoint());
      return remote.getDisplayName();
    }
    else if(dest instanceof LocalPath) {
      LocalPath local = (LocalPath) dest;
      return local.getLocalName();
    }
    return "unknown";
  }
  
  @Override
  public String getSourceName() {
    Location dest = getSourceLocation();
    if(dest instanceof LanladexAccessRule) {
      LanladexAccessRule destRef = (LanladexAccessRule) dest;
      EntryNode remote = (EntryNode) this.getModel().getEntryByRef(destRef.getEndpoint());
      return remote.getDisplayName();
    }
    else if(dest instanceof LocalPath) {
      LocalPath local = (LocalPath) dest;
      return local.getLocalName();
    }
    return "unknown";    
  }

  public RecurringEvent getSyncState() {
    // This must call the superclass getter, because the getRawItem override below delegates here
    // and would otherwise recurse.
    return (RecurringEvent) super.getRawItem();
  }

  private EntryNode getLocalNode() {
    // For an EventC the source endpoint is tried first, then the target; any other event tries
    // only the target. When no LanladexAccessRule is found, a RuntimeException is thrown.
    RecurringEvent info = getSyncState();
    if(info instanceof EventC) {
      Location source = info.getSource();
      if(source instanceof LanladexAccessRule) {
        LanladexAccessRule destRef = (LanladexAccessRule) source;
        return (EntryNode) this.getModel().getEntryByRef(destRef.getEndpoint());
      }
      else {
        Location target = info.getTarget();
        if(target instanceof LanladexAccessRule) {
          LanladexAccessRule destRef = (LanladexAccessRule) target;
          return (EntryNode) this.getModel().getEntryByRef(destRef.getEndpoint());
        }
      }
      throw new RuntimeException("Sync with targets other than nimbusdrive is not yet supported");
    }
    Location target = info.getTarget();
    if(target instanceof LanladexAccessRule) {
      LanladexAccessRule destRef = (LanladexAccessRule) target;
      return (EntryNode) this.getModel().getEntryByRef(destRef.getEndpoint());
    }
    throw new RuntimeException("Sync with targets other than nimbusdrive is not yet supported");    
  }
  
  @Override
  public String getDescription() {
    LocalPath local = getLocalSource();
    return local.getPath() + " (Id " + local.getPrincipal() + ")";
  }
  
  public String getLocalPath() {
    return getLocalSource().getPath();
  }

  private LocalPath getLocalSource() {
    // Mirrors getLocalNode for the LocalPath side, except that a non-EventC event tries only the
    // source.
    RecurringEvent info = getSyncState();
    if(info instanceof EventC) {
      Location source = info.getSource();
      if(source instanceof LocalPath) {
        return (LocalPath) source;
      }
      else {
        Location target = info.getTarget();
        if(target instanceof LocalPath) {
          return (LocalPath) target;
        }
      }
      throw new RuntimeException("Sync with source other than local pc is not yet supported");
    }
    Location source = info.getSource();
    if(source instanceof LocalPath) {
      return (LocalPath) source;
    }
    throw new RuntimeException("Sync with targets other than local pc is not yet supported");
  }
  
  @Override
  public boolean isSameOwner() {
    // Both ends must accept this machine's config; FolderUtils.findActiveTask and commit depend on
    // this test.
    assert ClientApplication.currentContext() != null;
    MachineId localId = ClientApplication.currentContext().getConfig();
    return getSyncState().getSource().isSupported(localId) && getSyncState().getTarget().isSupported(localId); 
  }
  
  @Override
  public Reminder getSchedule() {
    return getSyncState().getClock();
  }
  
  @Override
  public Interval getFrequency() {
    return getSyncState().getClock().getPeriod();
  }
  
  @Override
  public Calendar getNextExecution() {
    return getSyncState().getClock().nextOccurrence();
  }
  
  @Override
  public void runSync(Calendar scheduled, Interval frequency) throws InterruptedException, UserException {
    // The schedule is registered and then awaited. An abort still reaches the restart below, but a
    // ServiceException surfaces as UserException and leaves the engine untouched.
    ScheduleOperation schedule = ScheduleOperation.create(getSyncState(), scheduled, frequency);
    schedule.registerNonBlocking();
    try {
      schedule.awaitExecution();
    } catch (AbortException e) {
      // an aborted scheduling still restarts the engine
    } catch (ServiceException e) {
      throw new UserException(e);
    }
    SyncTaskHandle engine = this.engine;
    if(engine!=null)
      engine.restart();
  }
  
  @Override
  public SyncStatus getStatus() {
    SyncStatus status = cachedStatus;
    long now = Clock.now();
    // Reuses the cache while its last progress time is within 1000 ms of now. For example,
    // progress at 5000 with now at 5800 reuses it, and now at 6200 rebuilds. Age is counted from
    // last progress, not from caching time.
    if(status==null || now-status.getLastProgress()>1000) {
      status = getSyncState().getLog();
      if(this.engine!=null) {
        StatusUpdate currentStatus = this.engine.getStatistics();
        if(currentStatus!=null && currentStatus.isIncoming()) {
          // Live engine statistics are applied to a copy, so the log held by the sync state is not
          // updated here.
          status = status.copy();
          status.update(currentStatus, now);
        }
      }
      cachedStatus = status;
    }
    return status;
  }
  
  @Override
  public Calendar getLastExecution() {
    return getSyncState().getClock().getStartTime();
  }
  
  @Override
  public boolean isProcessing() {
    return engine!=null?engine.hasFailed():false;
  }

  @Override
  public void updateFromLocalSource(Location path) throws UserException {
    try {
      // Registered without waiting; only a ContentException while creating the operation becomes a
      // UserException.
      SyncOperation.create(getSyncState(), path).registerNonBlocking();
    } catch (ContentException e) {
      throw new UserException(e);
    }
  }
  
  @Override
  public boolean isPaused() {
    return paused;
  }
  
  @Override
  public boolean isAchievementUnlocked() {
    return achievementUnlocked;
  }
  
  @Override
  public void setAchievementUnlocked(boolean achievementUnlocked) {
    this.achievementUnlocked = achievementUnlocked;
  }
  
  @Override
  public Throwable getProblem() {
    return engine!=null?engine.getProblem():null;
  }

  @Override
  public void pause() {
    // The flag is set before the worker stops, so a restartEngine call that runs afterwards sees
    // it and keeps the engine stopped.
    paused = true;
    stopWorker();
    // Pausing transfers is best effort. An ContentException skips it, but the flag, the reset and
    // the event still apply.
    try {
      TransferItem3 transferInfo = getLocalNode().getTransferState();
      if(transferInfo!=null) {
        Task3[] tasks = transferInfo.getTransfers();
        for ( Task3 task : tasks ) {
          task.run2();
        }
      }
    } catch (ContentException e) {
    }
    
    setAchievementUnlocked(false);
    fireEvent(Category.GENERAL, null);
  }
  
  @Override
  public void reset() throws InterruptedException {
    // Acts only once initialize has created the engine. stopAndJoin blocks until the engine stops,
    // then restartEngine starts it again unless the task is paused or the node is in the bin.
    if(this.engine!=null) {
      this.engine.stopAndJoin();
      setAchievementUnlocked(false);
      restartEngine();
    }
  }

  @Override
  public synchronized void stopWorker() {
    if(this.engine!=null) {
      this.engine.stop();
    }
  }
  
  /**
   * Synchronized like stopWorker and the lock blocks in initialize and commit, so starting and
   * stopping do not interleave. SyncTaskListener calls this after a removal transaction reports an
   * event.
   */
  final synchronized void restartEngine() {
    if (this.engine != null) {
      try {
        // A deleted node or the paused flag stops the engine, and an ContentException leaves it as
        // it is.
        if(getLocalNode().isInBin() || this.paused) {
          stopWorker();
        }
        else {
          if(!this.engine.isRunning()) {
            this.engine.start();
          }
        }
      } catch (ContentException e) {
      }
    }
  }
  
  @Override
  public void onChange(Element2 origin, Category category, Object hint) {
    super.onChange(origin, category, hint);
    // The superclass handles the change first; a deletion then stops the worker without clearing
    // the engine.
    if(category==Category.DELETED) {
      stopWorker();
    }
  }

  @Override
  public void resume() {
    // The flag must be cleared before restartEngine, which will not start a paused task. Transfers
    // then receive the current milli time through setElapsed, best effort as in pause.
    paused = false;
    restartEngine();
    try {
      TransferItem3 transferInfo = getLocalNode().getTransferState();
      if(transferInfo!=null) {
        long now = Clock.milliTime();
        Task3[] tasks = transferInfo.getTransfers();
        for ( Task3 task : tasks ) {
          task.setElapsed(now);
        }
      }
    } catch (ContentException e) {
    }
    fireEvent(Category.GENERAL, null);
  }

  @Override
  public String getLoggerName() {
    return "com.nimbusdrive.service.user.sync.log." + getRawKey();
  }
  
  @Override
  public synchronized boolean isSyncEnabled() {
    return this.engine != null;
  }

  @Override
  public LocalPath getConfig() {
    return getLocalSource();
  }

  @Override
  public void setConfig(LocalPath config) throws UserException {
    updateFromLocalSource(config);
  }

  @Override
  public void commit() {
    // Flushes only when isSameOwner holds, and the lock keeps the flush from interleaving with
    // start or stop.
    if(isSameOwner()) {
      synchronized(this) {
        if(this.engine!=null)
          this.engine.flush();
      }
    }
  }

  @Override
  public AbstractFileItem2 getParent() {
    return this.getModel().getNodeSpace();
  }

  @Override
  public Transaction createTransfer(SharedFolder folder) {
    // Builds, but does not register, a removal of this task's key from the folder, and stops the
    // worker at once. Callers such as FolderUtils.runTasks register the transaction, and
    // SyncTaskListener restarts the engine when it reports an event.
    RemoveItemTransaction del = new RemoveItemTransaction(folder, getKey());
    del.setListener(new SyncTaskListener(this));
    stopWorker();
    return del;
  }

  @Override
  public Transaction createDefaultTransfer() {
    return createTransfer(this.getLocalNode().getFolder());
  }

  @Override
  public void addSyncListener(Listener2 listener) {
    getListeners().add(listener);
  }

  @Override
  public void removeSyncListener(Listener2 listener) {
    getListeners().remove(listener);
  }

  @Override
  public String[] getGlobalStatus() {
    // Returns the status text, the label and the busy flag as true or false, checked in this
    // order: no engine gives Init and busy; a problem gives Error; hasFailed gives Processing with
    // the engine's state label; not ready gives Init; anything else gives Idle. For example, a
    // ready engine with no achievement and minute frequency gives the Idle text, the Soon label
    // and false.
    String statusGlobal;
    String label = "";
    boolean busy = false;
    if(this.engine!=null) {
      if(this.engine.getProblem()!=null) {
        statusGlobal = Messages.getString("SyncStatusFacade.GlobalStatus.Error");        
        label = "";
      } else if(this.engine.hasFailed()) {
        statusGlobal = Messages.getString("SyncStatusFacade.GlobalStatus.Processing");
        label = this.engine.describeState();
        busy = true;
      }
      else if(!this.engine.isReady()) {
        statusGlobal = Messages.getString("SyncStatusFacade.GlobalStatus.Init");
        busy = true;
      } else {
        statusGlobal = Messages.getString("SyncStatusFacade.GlobalStatus.Idle");       
        // An idle task shows the finished-run label while achievementUnlocked is set; pause and
        // reset clear that flag.
        if(this.achievementUnlocked) {
          if(this.engine.isEnabled()) {
            label = Messages.getString("SyncStatusFacade.AchivementUnlocked.Backup");
          }
          else
            label = Messages.getString("SyncStatusFacade.AchivementUnlocked.Sync");
        }
        else {
          try {
            if (getFrequency() == Interval.MINUTE) {
              label = Messages.getString("SyncStatusFacade.GlobalStatus.Label.Soon");
            } else {
              label = Messages.getString("SyncStatusFacade.GlobalStatus.Label.UnderControll", Formatter.formatFullDateTime(getNextExecution().getTimeInMillis()));
            }
          } catch (ContentException e) {
            label = "...";
          }
        }
      }
    }
    else {
      statusGlobal = Messages.getString("SyncStatusFacade.GlobalStatus.Init");
      busy = true;
    }
    return new String[] { statusGlobal, label, Boolean.toString(busy) };    
  }

  @Override
  public synchronized StatusUpdate getCurrentChange() {
    return this.engine!=null?this.engine.getStatistics():null;
  }
  
  @Override
  public void initialize(byte syncMode, boolean paused, SyncContext client, FilterSaver filterSaver, FileStatusTracker fileTracker) {
    // Only the first call builds the engine, so later calls ignore syncMode, client, filterSaver
    // and fileTracker but still update paused and restart the engine when not paused.
    synchronized(this) {
      if(this.engine == null) {
        this.engine = new SyncTaskHandle(this,syncMode,client, filterSaver, fileTracker);
      }
      this.paused = paused;
      if(!paused)
        restartEngine();
      else
        this.paused = paused;
    }
  }

  @Override
  public byte getSyncMode() {
    byte type = this.getRawKey().getElementType();
    // element types 55 and 57 are backup and two-way sync tasks (see SyncMode)
    if(type==55) {
      return 1;
    } else if(type==57){
      return 2;
    }
    else {
      // For other element types the answer is 3 when the source is a LocalPath, and 4 otherwise.
      RecurringEvent state = getSyncState();
      if(state.getSource() instanceof LocalPath)
        return 3;
      return 4;
    }
  }

  @Override
  public String getDatabaseName() {
    return this.getRawKey().toUniqueString() + '_';
  }

  @Override
  public void checkForChanges(StatusUpdate stats, long now) throws ServiceException {
    assert stats!=null : "N u l l";
    assert now>0 : now;
    Calendar noww = Calendar.getInstance();
    noww.setTimeInMillis(now);
    boolean modified;
    // Decides whether this run changed the stored log. With minute frequency, a changed or missing
    // stored status code counts; otherwise byte, fail and file counts are compared after applying
    // stats to a copy. With other frequencies, an OK status always counts.
    if(Interval.MINUTE.equals(getFrequency())) {
      SyncStatus lastLog = getSyncState().getLog();
      modified = lastLog.getS3Stats()==null?true:!lastLog.getS3Stats().equals(stats.getStatus());
      if(!modified) {
        SyncStatus s = lastLog.copy().update(stats, now);
        modified = lastLog.getBytes()==s.getBytes() && lastLog.getFailCount()==s.getFailCount() && lastLog.getFileCount()==s.getFileCount() ?false:true;
      }
    }
    else {
      if(stats.getStatus().equals(ErrorCode.OK)) {
        modified = true;
      }
      else {
        SyncStatus lastLog = getSyncState().getLog();
        modified = lastLog.getS3Stats()==null?true:!lastLog.getS3Stats().equals(stats.getStatus());
      }
    }
    // Cleared in both branches, so getStatus rebuilds from the log on its next call.
    cachedStatus = null;
    if(modified) {
      // A change commits a keyed schedule operation stamped with now and resets the daily timer.
      LocalPath localSource = getLocalSource();
      Transaction event = ScheduleOperation.createKeyed(stats, getSyncState(), noww, localSource.getPrincipal(), localSource.getPath());
      event.applyMode(CommandMode.COMMIT);
      lastBackupTime = Clock.now();
    }
    else {
      lastBackupTime = lastBackupTime==0?getSyncState().getLog().getLastProgress():lastBackupTime;
      // Without a change, an OK run still commits a progress record once more than 24 hours have
      // passed: a gap of 86,400,001 ms commits, but exactly 86,400,000 does not.
      if(stats.getStatus()!=null && stats.getStatus().equals(ErrorCode.OK) && Clock.now()-lastBackupTime>24*3600*1000) {
        LocalPath localSource = getLocalSource();
        ProgressOp progress = new ProgressOp(getSyncState(), ErrorCode.OK, localSource.getPrincipal(), getLocalPath());
        progress.applyMode(CommandMode.COMMIT);
        lastBackupTime = Clock.now();
      }
      // Listeners hear of progress only in the unchanged branch; the change branch fires nothing
      // here.
      fireEvent(Category.BACKUP_PROGRESS_CHANGED, null);
    }
  }

  @Override
  public void syncFromServer(ErrorCode statusCode) throws ServiceException {
    RecurringEvent state = getSyncState();
    SyncStatus lastLog = state.getLog();
    // Blocks until the progress operation completes, and does so only when the code differs from
    // the stored one or none is stored.
    boolean modified = lastLog.getS3Stats()==null?true:!lastLog.getS3Stats().equals(statusCode);
    if(modified) {
      LocalPath localSource = getLocalSource();
      Transaction event = new ProgressOp(state, statusCode, localSource.getPrincipal(), getLocalPath());
      event.registerNonBlocking();
      event.awaitCompletion();
    }
  }

  @Override
  public Location getSourceLocation() {
    return getSyncState().getSource(); 
  }

  @Override
  public Location getTargetLocation() {
    return getSyncState().getTarget();
  }

  @Override
  public Location createLocation() {
    // Prefers the source when it is a LanladexAccessRule; otherwise returns the target, whatever
    // its type.
    Location source = getSourceLocation();
    if(source instanceof LanladexAccessRule)
      return source;
    return getTargetLocation();
  }

  @Override
  public Element2 getRawItem() {
    return getSyncState();
  }

}
