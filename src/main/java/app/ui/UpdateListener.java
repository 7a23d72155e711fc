package app.ui;

public interface UpdateListener extends ByteSink {
  
  /**
   * Called with an update entry.
   */
  public void onUpdate(StampEntry update);
}
