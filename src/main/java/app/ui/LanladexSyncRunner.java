/*
 * Holds the settings for one sync root and runs at most one SyncThread for them. start and stop
 * are synchronized on the runner, so concurrent calls cannot create two threads. A start while
 * running does nothing, and a start after stop builds a fresh thread from the same settings.
 */
package app.ui;

import org.slf4j.Logger;

public class LanladexSyncRunner {
  
  private final Logger log;
  private final LocationResolver2 queue;
  private final int ID;
  private final TaskQueue6 scheduler;
  private SyncThread syncer;
  private final String loggerName;
  private final String rootName;
  private final String rootPath;
  private final FolderLocation listener;
  private final LocalPath config;
  
  public LanladexSyncRunner(Logger log, String loggerName, String rootName, String rootPath, LocationResolver2 queue, 
     TaskQueue6 scheduler, int id, FolderLocation listener, LocalPath config) {
    this.log = log;
    this.queue = queue;
    this.scheduler = scheduler;
    ID = id;
    this.loggerName = loggerName;
    this.rootName = rootName;
    this.rootPath=rootPath;
    this.listener= listener;
    this.config=config;
  }
  
  public synchronized void start() {
    if (syncer == null) {
      syncer = createSyncer();
      syncer.start();
    }
  }
  
  public synchronized void stop() {
    if (syncer != null) {
      // The thread is cancelled and dropped at once; its finishing is not awaited.
      syncer.cancel();
      syncer = null;
    }
  }
  
  private SyncThread createSyncer() {
    return new SyncThread(log, loggerName, rootName, rootPath, queue, scheduler, ID, listener, config);
  }
}
