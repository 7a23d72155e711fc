/*
 * Holds one process-wide application state: the registered CommonApplication, a debug flag, queued
 * startup tasks and a shutdown record. Constructing the instance installs it as the default
 * uncaught-exception handler, so an uncaught throwable in a thread without its own handler ends in
 * doShutdown. Tasks passed to submitOrQueue are held until both registerApp and initiate have run,
 * are then scheduled on TaskExecutor.SHARED, and from then on are scheduled directly. Only the
 * first shutdown is recorded and passed to the ShutdownListeners; later calls are ignored.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppManager implements UncaughtExceptionHandler {
  private static final Logger log = LoggerFactory.getLogger(AppManager.class);

  private static final AppManager INSTANCE = new AppManager();

  private static IApplicationInfo applicationInfo;

  private CommonApplication app;
  private boolean initiated = false;
  private final ArrayList<ShutdownListener> listeners;

  /**
   * Becomes null once the queue is flushed, and that null is what makes submitOrQueue schedule at
   * once instead of queueing.
   */
  private ArrayList<Runnable> pendingTasks = new ArrayList<>();
  /**
   * Null while running; the first doShutdown sets it, and nothing here clears it again.
   */
  private LinkedRuntimeException shutdownException;
  /**
   * An AtomicBoolean lets the static getter and setter work without taking the instance lock.
   */
  private AtomicBoolean debugMode = new AtomicBoolean(false);


  private AppManager() {
    listeners = new ArrayList<>();
    UncaughtExceptionHandler ueh = Thread.getDefaultUncaughtExceptionHandler();
    // An existing default handler is kept unless its simple class name is ThreadKiller; only in
    // that case, or when none is set, does this instance take over.
    if (ueh == null || ueh.getClass().getSimpleName().equals("ThreadKiller")) {
      Thread.setDefaultUncaughtExceptionHandler(this);
    }
  }

  public void addListener(ShutdownListener listener) {
    LinkedRuntimeException toFire;
    // A listener added after shutdown is not stored; it is called at once, outside the lock, with
    // the recorded exception.
    synchronized (this) {
      if (isRunning()) {
        listeners.add(listener);
        return;
      }
      toFire = shutdownException;
    }
    assert toFire != null;
    listener.onChange(toFire);
  }

  @Override
  public void uncaughtException(Thread t, Throwable e) {
    // ThreadDeath is ignored; any other throwable is printed, wrapped together with its thread
    // unless it already is a LinkedRuntimeException, and then shuts the application down.
    if (e instanceof ThreadDeath)
      return;
    e.printStackTrace();

    LinkedRuntimeException ret;
    if (e instanceof LinkedRuntimeException) {
      ret = (LinkedRuntimeException) e;
    } else {
      ret = new LinkedRuntimeException(t, e);
    }
    doShutdown(ret);
  }

  public boolean isRunning() {
    return shutdownException == null;
  }

  public void ensureNotInitialized() {
    // The caller must already hold this instance's monitor; the check runs only when assertions
    // are enabled.
    assert Thread.holdsLock(this);
    if (app != null) {
      throw new LinkedRuntimeException(app + " is already initialized");
    }
  }

  public void registerApp(CommonApplication app) {

    // Same lock precondition as ensureNotInitialized; registering a second time throws, and
    // registering may flush the queued tasks.
    assert Thread.holdsLock(this);
    if (this.app != null)
      throw new RuntimeException("app must be null");
    this.app = app;
    runPendingTasks();
    log.debug("app registered");
  }

  private synchronized CommonApplication requireApp() {
    if (app == null) {
      throw new LinkedRuntimeException("No application registered");
    }
    return app;
  }

  public static boolean isAppRegistered() {
    return getInstance().app != null;
  }

  public static CommonApplication getApplication() {
    return getInstance().requireApp();
  }

  public synchronized void initiate() {
    initiated = true;
    runPendingTasks();
  }

  private synchronized void runPendingTasks() {
    // All four conditions must hold, so the order of registerApp and initiate does not matter:
    // whichever runs second flushes the queue. Each task gets delay 0 and timeout 5000.
    if (pendingTasks != null && isRunning() && isAppRegistered() && initiated) {
      for (Runnable r : pendingTasks) {
        TaskExecutor.SHARED.scheduleWithTimeout(0L, 5000, r);
      }
      pendingTasks = null;
    }
  }

  public synchronized void submitOrQueue(Runnable r) {
    if (pendingTasks == null) {
      TaskExecutor.SHARED.scheduleWithTimeout(0L, 5000, r);
    } else {
      pendingTasks.add(r);
    }
  }

  public static void setDebugMode(boolean debugMode) {
    getInstance().debugMode.set(debugMode);
  }

  public static boolean isDebugMode() {
    return getInstance().debugMode.get();
  }

  public static void shutdown() {
    getInstance().doShutdown(new SilentLinkedException(false));
  }

  public static void shutdown(Throwable e) {
    if (e instanceof LinkedRuntimeException) {
      getInstance().doShutdown((LinkedRuntimeException) e);
    } else {
      getInstance().doShutdown(new LinkedRuntimeException(e));
    }
  }

  private void doShutdown(LinkedRuntimeException ex) {
    try {
      synchronized (this) {
        // The check and the set happen under the lock so that only the first caller goes on; a
        // second shutdown returns without notifying anyone.
        if (!isRunning())
          return;
        assert ex != null;
        shutdownException = ex;
      }


      // Listeners run newest first, outside the lock; a listener that throws is logged and the
      // remaining ones still run.
      for (int i = listeners.size() - 1; i >= 0; --i) {
        try {
          listeners.get(i).onChange(ex);
        } catch (Throwable e) {
          LoggerFactory.getLogger(AppManager.class).error("Error during shutdown", e);
        }
      }
    } catch (Throwable e) {
      LoggerFactory.getLogger(AppManager.class).error("", e);
      try {
        // After an unexpected failure the thread pauses two seconds; an interrupt ends the pause
        // early and the interrupt flag is set again.
        Thread.sleep(2000);
      } catch (InterruptedException e2) {
        Thread.currentThread().interrupt();
      }
    }
  }


  public static IApplicationInfo getApplicationInfo() {
    return applicationInfo;
  }

  public static void setApplicationInfo(IApplicationInfo applicationInfo) {
    AppManager.applicationInfo = applicationInfo;
  }

  public static AppManager getInstance() {
    return INSTANCE;
  }

  public LinkedRuntimeException getShutdownException() {
    return shutdownException;
  }

}
