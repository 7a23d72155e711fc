/*
 * Performs the uninstall for the uninstaller dialog. The constructor initializes settings for the
 * given paths to learn the install directory. A failure there is logged and leaves installDir
 * null, and uninstall then skips the install-directory part. uninstall removes the install
 * subdirectories, then the base and roaming paths, the registered startup entries and a temp
 * folder, and marks the run finished. cancel only sets a flag the dialog can read.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UninstallerFacade extends DialogBase {
   private static final Logger log = LoggerFactory.getLogger(UninstallerFacade.class);
   private boolean finished = false;
   private boolean cancelled = false;
   private IApplicationInfo appInfo;
   private StartupService installs;
   private File installDir;

   public UninstallerFacade(IApplicationInfo appInfo, ClientPaths paths) {
      this.appInfo = appInfo;
      installs = FacadeApplication.getService(StartupService.class);
      try {
         AppContext3 context = SettingsHolder.initializeWithFlags(AppManager.getInstance(), appInfo, paths, null);
         installDir = context.getSettings().getRoot();
         // If the context listens for shutdown, it is notified with null before any files are
         // removed.
         if (context instanceof ShutdownListener) {
            ((ShutdownListener) context).onChange(null);
         }
      } catch (IOException e) {
         log.warn("uninstaller", e);
      } catch (InterruptedException e) {
         log.warn("uninstaller", e);
      } catch (CacheLockException e) {
         log.warn("uninstaller", e);
      }
   }

   @Override
   public ActionItem getHeader() {
      return new ActionItem(Messages.getString("UninstallerFacade.header1"));
   }

   @Override
   public String getTitle() {
      return Messages.getString("UninstallerFacade.title");
   }

   public boolean isFinished() {
      return finished;
   }

   public boolean isCancelled() {
      return cancelled;
   }

   public void uninstall(boolean keepUserFiles) {
      FileFilter filter = null;
      if (!keepUserFiles) {
         filter = new UninstallFileFilter(this);
      }
      File basePath = appInfo.getBasePath();
      File roamingPath = appInfo.getRoamingPath();
      if (installDir != null) {
         // A subdirectory is skipped when a filter exists and rejects its name. With a null
         // filter, every listed subdirectory is deleted.
         for (String f : PathProvider.SUBDIRS) {
            File filename = new File(installDir, f);
            if (filter == null || filter.accept(filename)) {
               FileUtil.deleteRecursively(filename, filter);
            }
         }
         //only deletes if empty
         installDir.delete();
         //still not away? maybe parent
         if (FacadeApplication.getService(Preferences.class).isCleanParentEnabled() && !FileUtil.isParent(basePath, installDir)) {
            // The parent is removed only if it is named "Lanladex" and, because File.delete fails on
            // non-empty directories, only when it is empty.
            File parentFile = installDir.getParentFile();
            if ("Lanladex".equalsIgnoreCase(parentFile.getName())) {
               parentFile.delete();
            }
         }
      }
      // These run whether or not installDir is known. The roaming path always gets a null filter,
      // so nothing in it is spared.
      FileUtil.deleteRecursively(basePath, filter);
      FileUtil.deleteRecursively(roamingPath, null);
      installs.removeAll();
      // File.delete removes this temp folder only when it is empty.
      new File(System.getProperty("java.io.tmpdir"), "LanladexTemp").delete();
      finished = true;
   }

   public void cancel() {
      cancelled = true;
   }
}
