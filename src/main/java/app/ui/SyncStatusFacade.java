/*
 * Backs the sync or backup status dialog. The constructor chooses the title and label texts by
 * mode. refresh copies the BackupInfo's problem, status lines and current change counts into the
 * fields that the getters read. scheduleRefresh polls every 250 ms through SyncStatusRefresher,
 * calls dispatchUpdate only when something changed, and stops once disposeIcons sets disposed.
 * writeStatusZip packs the client log directory into a zip archive inside a given folder.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SyncStatusFacade extends DialogBase {

  private final BackupInfo source;
  private final String titleText;
  private final String messageText;
  private final String globalStatusLabel;
  private String statusLine;
  private String detailLine;

  private final String folderInfoLabel;
  private int doneCount;
  private int skipped;
  private int pending;

  private final String remainingTimeLabel;
  private String lastMessage;
  private final boolean backupMode;
  boolean disposed = false;
  private long lastTickTime = 0;
  private long elapsedTime = 0;
  private long totalWork = 0;
  private boolean complete = true;

  public SyncStatusFacade(String localSelectiionPath, byte mode, BackupInfo source) {
    this.source = source;
    // Mode 1 selects the backup texts, and every other value selects the sync texts.
    this.backupMode = mode == 1;

    folderInfoLabel = Messages.getString("SyncStatusFacade.FolderInfo.Label");

    titleText =
        Messages.getString((backupMode ? "SyncStatusFacade.Titel.Backup"
            : "SyncStatusFacade.Titel.Sync"));

    messageText =
        Messages.getString((backupMode ? "SyncStatusFacade.HeaderMessageBackup"
            : "SyncStatusFacade.HeaderMessageSync"), localSelectiionPath);
    globalStatusLabel =
        Messages.getString((backupMode ? "SyncStatusFacade.GlobalStatus.Label.Backup"
            : "SyncStatusFacade.GlobalStatus.Label.Sync"));

    remainingTimeLabel = Messages.getString("SyncStatusFacade.RemainingTime");

    // The first refresh fills the fields before the dialog reads them. Its change flag is not
    // needed here.
    refresh();
  }

  /** {@inheritDoc} */
  @Override
  public String getTitle() {
    return titleText;
  }

  /** {@inheritDoc} */
  @Override
  public ActionItem getHeader() {
    return new ActionItem("", messageText);
  }

  /** {@inheritDoc} */
  @Override
  public Footer createFooter() {
    return new Footer(Messages.getString("dialog.close"), null);
  }

  public String getGlobalStatusLabel() {
    return globalStatusLabel;
  }

  public String getStatusLine() {
    return statusLine;
  }

  public String getDetailLine() {
    return detailLine;
  }

  public String getRemainingTimeLabel() {
    return remainingTimeLabel;
  }

  public String getLastMessage() {
    return lastMessage;
  }

  public String getFolderInfoLabel() {
    return folderInfoLabel;
  }

  public String getFolderInfo() {
    return Messages.getString("SyncStatusFacade.FolderInfo.message", doneCount, skipped, pending);
  }

  public long getEstimatedRemainingTime() {
    // Elapsed time is scaled by pending work per unit of work drained. For example, 40 pending
    // after draining 60 in 30000 ms gives 20000 ms. With totalWork 0 the quotient is NaN or
    // infinite, which Math.round maps to 0 or Long.MAX_VALUE.
    return Math.round((pending / (double) totalWork) * elapsedTime);
  }

  public boolean isComplete() {
    return complete;
  }

  private boolean refresh() {
    boolean updated = false;
    int count;
    int revision;
    int sequence;

    Throwable problem = source.getProblem();
    String errorMessage = problem != null ? problem.getLocalizedMessage() : "";
    // The first call always reports a change, because lastMessage starts as null and equals(null)
    // is false.
    updated |= !errorMessage.equals(lastMessage);

    // The array must hold at least three entries: the status line, the detail line and a
    // completion flag given as text.
    String[] statusLines = source.getGlobalStatus();

    updated |= !statusLines[0].equals(statusLine);
    updated |= !statusLines[1].equals(detailLine);

    // complete is updated on every call, even when no other field changes.
    complete = Boolean.parseBoolean(statusLines[2]);

    StatusUpdate status = source.getCurrentChange();
    if (status != null) {
      count = status.getCount();
      revision = status.getRevision();
      sequence = status.getSequence();

      // Work is counted only when the pending count drops; a drop from 100 to 70 adds 30 to
      // totalWork. The first drop only stamps lastTickTime, and time accrues from the second drop
      // on.
      if (pending != sequence && pending - sequence > 0) {
        totalWork += pending - sequence;
        long now = System.currentTimeMillis();
        if (lastTickTime == 0) {
          elapsedTime = 0;
        } else {
          elapsedTime += now - lastTickTime;
        }
        lastTickTime = now;
      }

    } else {
      // With no current change, the counters and the inputs of the estimate are reset.
      // lastTickTime is kept.
      count = 0;
      revision = 0;
      sequence = 0;
      totalWork = 0;
      elapsedTime = 0;
    }

    updated |= (count != doneCount || revision != skipped || sequence != pending);

    // All displayed fields are replaced together whenever any one of them changed.
    if (updated) {
      lastMessage = errorMessage;
      statusLine = statusLines[0];
      detailLine = statusLines[1];
      doneCount = count;
      skipped = revision;
      pending = sequence;
    }

    return updated;
  }

  public String writeStatusZip(File baseDir) throws IOException {
    // A leftover archive is deleted first. If it cannot be deleted, the method throws instead of
    // writing over it.
    File statusArchive = new File(baseDir, "app_sync_status.zip");
    if (statusArchive.exists()) {
      if (statusArchive.delete()) {
      } else {
        throw new IOException("File app_sync_status.zip is still in use");
      }

    }
    ZipOutputStream fos = new ZipOutputStream(new FileOutputStream(statusArchive));

    try {
      File clientLogDir = new File(SettingsHolder.getInstance().getSettings().getLogDir().getAbsolutePath());
      addFilesToZip(clientLogDir, fos, "");
    } finally {
      // Closing in finally finishes and releases the archive even when adding files fails.
      fos.close();
    }

    return statusArchive.toString();
  }

  public void scheduleRefresh() {
    boolean modelChanged = refresh();
    if (modelChanged) {
      // disposed is checked both before the update and before rescheduling, so a closed dialog
      // gets no further work.
      if (!disposed) {
        dispatchUpdate();
      }
    }
    if (!disposed) {
      // Each run schedules the next one, which gives a 250 ms polling loop until disposed is set.
      TaskExecutor.SHARED.schedule(250, new SyncStatusRefresher(this));
    }
  }

  /** {@inheritDoc} */
  @Override
  public void disposeIcons() {
    super.disposeIcons();
    // Setting disposed ends the refresh loop at its next tick.
    this.disposed = true;
  }

  private void addFilesToZip(File dir, ZipOutputStream fos, String path) throws IOException {
    File[] files = dir.listFiles();
    // listFiles returns null for a missing or unreadable directory, which is then skipped.
    if (files == null) {
      return;
    }
    for (File source : files) {
      if (source.isDirectory()) {
        // Entry names keep the path relative to the log directory, built with the platform
        // separator, for example "sub/app.log" where that separator is '/'.
        addFilesToZip(source, fos, path + source.getName() + File.separatorChar);
      } else {
        ZipEntry zipEntry;
        FileInputStream fis;
        try {
          fis = new FileInputStream(source);
        } catch (FileNotFoundException e) {
          // A file that cannot be opened is left out instead of failing the whole archive.
          continue;
        }
        zipEntry = new ZipEntry(path + source.getName());
        try {
          fos.putNextEntry(zipEntry);
          StreamCopier.copy(fis, fos);
        } finally {
          fis.close();
        }
      }
    }
  }
}
