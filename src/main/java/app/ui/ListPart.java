package app.ui;

/**
 * Progress dialog.
 *  
 * @param <T> the type of the task's progress monitor
 */
public class ListPart<T extends ProgressMonitor> extends RefreshController<ProgressListener4> implements
    ProgressHost {

  private ItemScanTask handler;

  /**
   * Completion of the task is signalled by this flag.
   */
  boolean finished = false;

  private boolean cancelEnabled = true;

  /**
   * The title.
   */
  private String title;

  /**
   * Short description of the task.
   */
  String description;

  String helpText;

  long max = 0;

  long progress = 0;

  /**
   * Progress monitor callback.
   */
  final ProgressMonitorImpl monitor;

  /**
   * The help text is the dialogs' standard one, as for FixedWorkProgress.
   */
  public ListPart(UserSession2 session, String title, String description) {
    this(title, description, DialogMessages.getTextOne());
  }

  /**
   * Creates the progress dialog.
   * 
   * @param title the title
   * @param description the user-visible description
   */
  public ListPart(String title, String description) {
    this(title, description, "");
  }

  /**
   * Creates the progress dialog.
   * 
   * @param title the title
   * @param description the user-visible description
   * @param buttonText the help text, null is treated as empty
   */
  public ListPart(String title, String description, String buttonText) {
    // Null description and help text become empty strings, so getters never return null.
    super();
    this.title = title;
    this.description = description == null ? "" : description;
    this.helpText = buttonText == null ? "" : buttonText;
    this.monitor = new ProgressMonitorImpl(this);
  }

  public boolean isCancelEnabled() {
    return cancelEnabled;
  }

  public void setHandler(ItemScanTask handler) {
    this.handler = handler;
  }

  public ItemScanTask getHandler() {
    return handler;
  }

  /**
   * Called by FileInsertHandler.cancel. Errors reported afterwards are dropped.
   */
  @Override
  public void markFinished() {
    this.finished = true;
  }

  public boolean isFinished() {
    return finished;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getHelpText() {
    return helpText;
  }

  public String getLabel() {
    return DialogMessages.getTextOne();
  }

  public long getMax() {
    return this.max;
  }

  public long getProgress() {
    return this.progress;
  }

  /**
   * Notifies the listener about an exception.
   * 
   * @param exceptionname the exception
   * @param recoverable flag passed on with the reported problem
   */
  public void reportError(Throwable exceptionname, boolean recoverable) {
    String customMessage = getHelpText() == null || getHelpText().length() == 0 ? getDescription() : getHelpText();
    runOnControl(getListener(), new ProblemReporter(this, exceptionname,
        customMessage, recoverable));
  }

  /**
   * Submits a task to the pool.
   * 
   * @param task the task to run
   * @param finishMonitor true to call {@code done()} on the monitor after task
   *          execution
   */
  public void runTask(ProgressTask2 task, boolean finishMonitor) {
    TaskExecutor.submitToPool(new ProgressTaskRunner(this, task, finishMonitor));
  }

  public String getHint() {
    return DialogMessages.getOkText();
  }

  public void onStart() {
  }

  /**
   * Unchecked cast of the ProgressMonitorImpl. A T it does not satisfy fails with
   * ClassCastException at the caller.
   */
  public T getTask() {
    return (T) monitor;
  }

}
