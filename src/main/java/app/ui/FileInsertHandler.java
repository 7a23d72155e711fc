/*
 * Supplies the insert-time callbacks for a file transfer. Sort order and name acceptance go to a
 * ThumbnailSizer created on first use. Name conflicts go to a ReplaceHandler that is kept for the
 * handler's lifetime. Names that need fixing go to a prompt run synchronously on the UI thread.
 * cancel sets the flag that isCancelled reports and marks the optional progress view finished.
 * ReplaceHandler calls it when the user dismisses its conflict dialog.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

public class FileInsertHandler extends DataSource implements DataProvider {


  Control control;
  private boolean cancelled;
  private ThumbnailSizer insertSupport;
  private ProgressHost progressView;
  private boolean backupMode;
  private UserSettings parent;

  public FileInsertHandler(UserSettings parent, Control control, boolean backupMode) {
    this.control = control;
    this.backupMode = backupMode;
    this.parent = parent;
  }

  public FileInsertHandler(UserSettings parent, ProgressHost progressView, boolean backupMode) {
    // The control comes from the progress view's listener, so the dialogs opened later are
    // parented on the progress dialog.
    this(parent, progressView.getListener().getControl(), backupMode);
    this.progressView = progressView;
  }

  @Override
  public boolean isCancelled() {
    return cancelled;
  }

  @Override
  public int getSortOrder(FileEntry3 file) {
    if (insertSupport == null) {
      // The instance is created lazily and shared with accepts, so both callbacks use the same
      // ThumbnailSizer.
      insertSupport = new ThumbnailSizer(parent, backupMode);
    }
    return insertSupport.computeThumbnailSize(control, file);
  }

  /** {@inheritDoc} */
  @Override
  public boolean accepts(final String name) {
    if (insertSupport == null) {
      insertSupport = new ThumbnailSizer(parent, backupMode);
    }
    return insertSupport.askConfirm(control, name);
  }

  /** {@inheritDoc} */
  @Override
  public ObjectFactory getDataSource() {
    if (delegate == null) {
      // The inherited delegate is created once, so a conflict decision the user chose to keep is
      // reused for later files.
      delegate = new ReplaceHandler(control, this, backupMode);
    }
    return delegate;
  }

  @Override
  protected FileName findByNameFallback(String name) throws TaskAbortException {
    try {
      boolean isPortable = FileName.isPortableName(name);
      // The message keys depend on the portability flag, for example "InsertSupport.0.true" or
      // "InsertSupport.0.false". The prompt is prefilled with the sanitized form of the name.
      InsertNameChecker dlg = new InsertNameChecker(this, Messages.getString("InsertSupport.0."
          + isPortable), Messages.getString("InsertSupport.filename." + isPortable, name),
          FileName.createSanitized(name).getName());
      // syncExec blocks until the prompt closes, so dlg.getValue is read only after the user has
      // answered.
      FacadeApplication.syncExec(new InsertDialogRunner(this, dlg));
      return FileName.createChecked(dlg.getValue());
    } catch (InvalidFileNameException impossible) {
      throw new RuntimeException(impossible);
    }
  }

  public void cancel() {
    this.cancelled = true;
    if (progressView != null) {
      progressView.markFinished();
    }
  }

}
