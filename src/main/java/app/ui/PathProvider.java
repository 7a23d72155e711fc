/*
 * Decides where the client keeps its data and hands out files and directories under that root. The
 * root comes from the settings path when one is set, else from the ClientPaths data path; an
 * installed app creates it and saves it to settings on the first ensureRoot call. relocate moves
 * the entries listed in SUBDIRS to a pending backup path and updates settings. The other getters
 * build paths under the root, the cache override or a temp directory. Getters that declare
 * IoFailureException2 go through FileUtil.ensureDirectory, while the others only build a path.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import javax.annotation.Nullable;

public class PathProvider implements ShutdownListener {

  /**
   * A settings path wins even for an installed app, and then installedFlag stays false, so
   * ensureRoot never migrates. Only the non-installed default path is created here; the installed
   * one is created later by migrateRoot.
   */
  public PathProvider(ClientPaths config, final SettingsManager settings, IApplicationInfo info) throws IoFailureException2 {
    assert info != null;
    this.host = config;
    this.appInfo = info;
    this.settings = settings;

    // use the root path from the settings if one is defined, else the default data path
    String settingsPath = settings.getGeneralSettings().getPath();
    if (settingsPath != null) {
      root = new File(settingsPath);
    } else if (info.isInstalled()) {
      root = config.getDataPath();
      installedFlag = true;
    } else {
      root = config.getDataPath();
      FileUtil.ensureDirectory(root);
    }
    // overridePath affects only getLocalDir, and every other directory stays under the root.
    overridePath = config.getCachePath();
  }

  private File migrateRoot(File r) throws IoFailureException2 {
    // If the root does not exist but a backup path is pending, the backup path becomes the root
    // and the pending entry is cleared.
    if (!r.exists() && hasPendingMove()) {
      r = new File(settings.getGeneralSettings().getBackupPath());
      settings.getGeneralSettings().setBackupPath(null);
    }
    FileUtil.ensureDirectory(r);
    // write ROOT to settings
    settings.getGeneralSettings().setPath(r.getAbsolutePath());
    // Saving right away stores the chosen root as the settings path, so a later construction takes
    // the first branch.
    settings.save();
    return r;
  }

  public boolean isEmptyFolder(File dir) {
    // A folder holding Machine.dat counts as usable, just like an empty one. A folder with other
    // files, or one whose listing returns null, gives false.
    if (new File(dir, "Machine.dat").isFile()) {
      return true;
    }
    String[] files = dir.list();
    return files != null && files.length == 0;
  }

  public ClientPaths getHost() {
    return host;
  }

  public File getBlobFile() {
    return new File(getLocalDir(), "Blob");
  }

  /**
   * On the first call after installation, creates the root and stores it in the settings.
   *
   * @return true, if the root holds a Machine.dat or is empty.
   * @throws IoFailureException2
   */
  public boolean ensureRoot() throws IoFailureException2 {
    // installedFlag is cleared after the first migration, so later calls only run the folder
    // check.
    if (installedFlag) {
      root = migrateRoot(root);
      installedFlag = false;
    }
    return isEmptyFolder(root);
  }

  public boolean hasPendingMove() {
    String bp = settings.getGeneralSettings().getBackupPath();
    // A move is pending only if a backup path is set and File.equals finds it different from the
    // root; that comparison is on the path as written, not resolved.
    return bp != null && !new File(bp).equals(root);
  }

  public void relocate(ProgressMonitor progress) {
    if (!hasPendingMove()) {
      return;
    }

    try {
      // Canonical forms are compared, so a target that is the source, or that FileUtil.isParent
      // relates to it, is caught even when spelled differently. Such a move is dropped by clearing
      // the pending path.
      File sourceRoot = root.getCanonicalFile();
      String targetPath = settings.getGeneralSettings().getBackupPath();
      progress.setTaskName(Messages.getString("PathProvider.Moving", sourceRoot, targetPath));
      File targetRoot = new File(targetPath).getCanonicalFile();
      if (sourceRoot.equals(targetRoot) || FileUtil.isParent(
              sourceRoot, targetRoot)) {
        settings.getGeneralSettings().setBackupPath(null);
        settings.save();
        return;
      } else {
        FileUtil.ensureDirectory( targetRoot);
        // move each known entry from source to target tree
        for (String relPath : PathProvider.SUBDIRS) {
          File sourceSub = new File(sourceRoot, relPath);
          if (sourceSub.exists())
            FileUtil.move(sourceSub, new File(targetRoot, relPath), null,
                    progress);
        }
        // File.delete removes the old root only if nothing is left in it after the listed entries
        // have moved.
        sourceRoot.delete();
        // Set new root directory
        settings.getGeneralSettings().setPath(targetPath);
        settings.getGeneralSettings().setBackupPath(null);
        settings.save();
        root = targetRoot;
        progress.setTaskName(Messages.getString("PathProvider.MovingComplete", sourceRoot));
      }
    } catch (TaskAbortException ce) {
    } catch (IOException ioe) {
      progress.notifyProblem(ioe);
    } finally {
      // done runs on every path out of the try, including the early return and both caught
      // failures.
      progress.done();
    }
  }

  public File getRoot() {
    return root;
  }

  public File getMetaDir() throws IoFailureException2 {
    return FileUtil.ensureDirectory(new File(getRoot(), "Meta/"));
  }

  /**
   * Returns the directory for the given name below the host's user home. Directory is created on
   * demand.
   * @return
   */
  public File userDirFor(FileName fn) throws IoFailureException2 {
    File dir = new File(host.getUserHome(), fn.getName());
    FileUtil.ensureDirectory(dir);
    return dir;
  }

  public File getMachineFile() {
    return new File(getRoot(), "Machine.dat");
  }

  /**
   * Icon type 5 maps to user/, 6 to group/ and anything else to file/, all under the user
   * directory for the name. Only that user directory is created, not the Icons folder.
   */
  public String iconPath(FileName fn, byte iconType) throws IoFailureException2 {
    String tstr = null;
    switch (iconType) {
      case 5:
        tstr = "user/";
        break;
      case 6:
        tstr = "group/";
        break;
      default:
      tstr = "file/";
    }
    return new File(userDirFor(fn), "Icons/" + tstr).getAbsolutePath();
  }

  /**
   * Returns the local directory.
   *
   * @return must never fail!
   */
  public File getLocalDir() {
    // The cache path from ClientPaths, when there is one, replaces the root as the parent.
    File parent = overridePath != null ? overridePath : getRoot();
    return new File(parent, "Local2/");
  }

  /**
   * Returns the HeapDump directory.
   *
   * @return must never fail!
   */
  public File getHeapDumpDir() {
    return new File(getRoot(), "HeapDumps/");
  }

  /**
   * Returns the SyncDB directory.
   *
   * @return must never fail!
   */
  public File getSyncDbFile() {
    return new File(getRoot(), "SyncDB3");
  }

  public File getLogDir() throws IoFailureException2 {
    return FileUtil.ensureDirectory(new File(getRoot(), "Log/"));
  }

  /**
   * Returns the Index directory.
   */
  public File getIndicesDir() throws IoFailureException2 {
    return FileUtil.ensureDirectory(new File(getRoot(), "Indices/"));
  }

  /**
   * Returns the exports directory.
   */
  public File getExportDir() throws IoFailureException2 {
    return FileUtil.ensureDirectory(new File(getTempDir(), "Export"));
  }

  /**
   * Returns the download directory.
   */
  public File getDownloadDir() throws IoFailureException2 {
    return FileUtil.ensureDirectory(new File(getTempDir(), "Download"));
  }

  /**
   * Returns the temporary directory.
   */
  public File getTempDir() throws IoFailureException2 {

    return FileUtil.ensureDirectory(resolveTempDir());
  }

  private File resolveTempDir() {
    // The temppath property takes precedence, then the settings label, then Temp under the root.
    String tempPath = appInfo.getProperty("temppath");
    if (tempPath == null) {
      StoreSettings coll = settings.getGeneralSettings();
      if (coll.getLabel() == null)
        return new File(getRoot(), "Temp/");
      else
        return new File(coll.getLabel());
    } else {
      return new File(tempPath);
    }
  }

  /**
   * The file of the given name in the temp directory; it need not exist.
   */
  public File fileFor(String name) throws IoFailureException2 {
    return new File(getTempDir(), name);
  }

  public File tempFile(String name) throws IOException {
    return createUniqueFile(getTempDir(), name);
  }

  public File createTempFile(String prefix, String suffix) throws IOException {
    return createUniqueFile(FileUtil.ensureDirectory(new File(getTempDir(),
            prefix)), suffix);
  }

  public File createTempDir(String prefix, String suffix) throws IoFailureException2 {
    return makeUniqueDir(FileUtil.ensureDirectory(new File(getTempDir(), prefix)),
            suffix);
  }

  private File makeUniqueDir(File parent, String suffix) {
    // A random hex prefix keeps the names apart, and mkdir returning false draws a new one. The
    // parent is created beforehand by createTempDir.
    File dir = new File(parent, Integer.toHexString(rand.nextInt()) + "-" + suffix);
    while (!dir.mkdir())
      dir = new File(parent, Integer.toHexString(rand.nextInt()) + "-" + suffix);
    return dir;
  }

  public void clearTempDir(@Nullable String path) {
    // Uses resolveTempDir rather than getTempDir, so clearing does not first create the directory.
    // A null path clears the whole temp directory.
    File tmp = resolveTempDir();
    if (path != null) {
      tmp = new File(tmp, path);
    }
    FileUtil.deleteRecursively(tmp, null);
  }

  private File createUniqueFile(File parent, String suffix) throws IOException {
    // createNewFile returns false when the name is taken, and then a new random name is drawn; the
    // suffix log might give a file such as 1a2b3c4d-log.
    File fp = new File(parent, Integer.toHexString(rand.nextInt()) + "-" + suffix);
    while (!fp.createNewFile())
      fp = new File(parent, Integer.toHexString(rand.nextInt()) + "-" + suffix);
    return fp;
  }

  /**
   * Returns the upload directory.
   */
  public File getUploadDir() throws IoFailureException2 {
    return FileUtil.ensureDirectory(new File(getTempDir(), "Upload"));
  }

  /**
   * Cleans export directory (best effort).
   */
  public void clearExports() {
    // Like clearTempDir, this resolves the temp path without creating it.
    FileUtil.deleteRecursively(new File(resolveTempDir(), "Export"),
            new AcceptAllFilter(this));
  }

  public File getUserHome() {
    return new File(System.getProperty("user.home"));
  }

  public File getDownloadsDir() {
    File res = new File(getUserHome(), "Downloads");
    // Falls back to the home directory itself when it has no Downloads folder.
    if (!res.exists())
      res = getUserHome();
    return res;
  }

  @Override
  public void onChange(LinkedRuntimeException ire) {
    // Every change notification clears the export directory.
    clearExports();
  }

  /**
   * These are the entries relocate moves; names ending in a slash are directories, and Machine.dat
   * and SyncDB3 are single entries.
   */
  public static final String[] SUBDIRS = new String[]{"Log/", "Temp/", "HeapDumps/",
          "Local2/", "SyncDB/", "SyncDB3", "Meta/", "Indices/", "Machine.dat"
  };
  private static final Random rand = new Random();
  /**
   * Set only when an installed app uses the default data path; ensureRoot clears it after
   * migrating.
   */
  private boolean installedFlag = false;
  private final ClientPaths host;
  private final IApplicationInfo appInfo;
  private File root;
  private final SettingsManager settings;
  private File overridePath;
}
