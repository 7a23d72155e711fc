/*
 * On init, deletes files in the settings' temp directory that were last modified more than three
 * days ago, unless the static enabled flag is false. pause, resume and isPaused all go to the
 * DiskCacheService's upload throttle.
 */
package app.ui;

import java.io.File;

public class SyncCleaner
{
  public SyncCleaner(DiskCacheService ctx)
  {
    context = ctx;
  }

  public void init()
  {
    cleanup();
  }

  private void cleanup()
  {
    if (!enabled)
      return;
    try
    {
      File[] files = SettingsHolder.getInstance().getSettings().getTempDir().listFiles();
      if (files != null)
      {
        // The limit is 3 × 86,400,000 ms. A file four days old is 345,600,000 ms old and is
        // deleted, while a file two days old stays; the result of delete is not checked.
        for (File file : files)
        {
          // 3 days old
          if (System.currentTimeMillis() - file.lastModified() > 259200000L)
            file.delete();
        }
      }
    }
    catch (IoFailureException2 e)
    {
      // cleanup is best effort
    }
  }

  public synchronized void shutDown()
  {
  }

  public synchronized Task3 poll()
  {
    return null;
  }

  public synchronized void pause()
  {
    // The store names its limiters from the server's side: its upload throttle paces the downloads.
    context.getUploadThrottle().setPause(true);
  }

  public synchronized void resume()
  {
    context.getUploadThrottle().setPause(false);
  }

  public boolean isPaused()
  {
    return context.getUploadThrottle().isPausedNow();
  }

  public static boolean enabled = true;

  private DiskCacheService context;
}
