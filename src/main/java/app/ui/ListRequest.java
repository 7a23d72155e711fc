package app.ui;

/**
 * Dialog asking how to resolve a name conflict.
 *  
 */
public class ListRequest extends DialogBase {

  private FileName file;
  private ConflictPolicy decisionValue;
  private long sizeOld;
  private long timeOld;
  private boolean sameType;
  private boolean keep;
  private boolean backupFlag;

  public ListRequest(FileName file, boolean backupMode, boolean sameType, long sizeOld, long timeOld) {
    this.file = file;
    this.sameType = sameType;
    this.sizeOld = sizeOld;
    this.timeOld = timeOld;
    this.decisionValue = null;
    this.backupFlag = backupMode;
  }

  public boolean isSameType() {
    return sameType;
  }

  /**
   * @return the chosen policy, null if none was chosen yet
   */
  public ConflictPolicy getDecision() {
    return decisionValue;
  }

  /**
   * True if the decision shall be kept for all following nodes.
   */
  public boolean isKept() {
    return keep;
  }

  /** {@inheritDoc} */
  @Override
  public ActionItem getHeader() {
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public String getTitle() {
    return Messages.getString("ReplaceDecision.title");
  }

  /**
   * @return the message text
   */
  public String getMessage() {
    return Messages.getString("ReplaceDecision.text", file, describeExisting(sizeOld, timeOld));
  }

  /**
   * A zero argument is treated as unknown and omitted. Both zero give an empty string.
   */
  private String describeExisting(long size, long timeModified) {
    if (size == 0) {
      if (timeModified == 0) {
        return "";
      } else {
        return "(" + Formatter.formatSize(timeModified) + ")";
      }
    } else {
      if (timeModified == 0) {
        return "(" + Formatter.formatTimestamp(size) + ")";
      } else {
        return "("
            + Formatter.formatSize(timeModified)
            + ", "
            + Formatter.formatTimestamp(size)
            + ")";
      }
    }
  }

  /**
   * @param replace true if the file shall be replaced
   * @param keep true if the decision shall be kept on successive calls
   */
  public void setDecision(boolean replace, boolean insert, boolean skip, boolean keep) {
    if (replace) {
      decisionValue = ConflictPolicy.REPLACE;
    }
    else if(insert) {
      decisionValue =  ConflictPolicy.RENAME;
    } else {
      assert skip;
      decisionValue = ConflictPolicy.SKIP;
    }
    this.keep = keep;
  }

  /**
   * Wakes threads waiting on this dialog's monitor once it is disposed.
   */
  @Override
  public synchronized void disposeIcons() {
    super.disposeIcons();
    notifyAll();
  }

  public String getReplaceOption() {
    return Messages.getString("ReplaceDecision.option.replace");
  }
  
  public String getInsertOption() {
    return Messages.getString("ReplaceDecision.option.insert");
  }

  public String getSkipOption() {
    return Messages.getString("ReplaceDecision.option.skip");
  }

  /**
   * @return label for remember button
   */
  public String getRememberText() {
    return Messages.getString("ReplaceDecision.remember");
  }

  public boolean isBackupMode() {
    return backupFlag;
  }

}
