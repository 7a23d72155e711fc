/*
 * Interface grouping install, reset, save and removal operations with status queries. install,
 * register, computePath and computeName take the application info. install, save, computePath,
 * computeName and createDriveShortcut declare IOException.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;

public abstract interface StartupService
{
  public abstract boolean isInstalled();

  public abstract void install(IApplicationInfo iai) throws IOException;

  public abstract void reset();

  public abstract boolean isRunning();

 public abstract void save()
    throws IOException;

  public abstract void removeAll();

  public abstract String computePath(IApplicationInfo iai, boolean nopey) throws IOException;

  public abstract String computeName(IApplicationInfo iai) throws IOException;

  public abstract void clearState();

  public abstract boolean hasChanges();

  public abstract boolean isValidIndex(int id);

  public abstract void register(IApplicationInfo info);

  public abstract void startNow();

  public abstract void createDriveShortcut() throws IOException;

  public abstract void removeDriveShortcut();

  public abstract boolean isUpToDate();
}
