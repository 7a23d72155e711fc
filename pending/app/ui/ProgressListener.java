package app.ui;

public interface ProgressListener {
  /**
   * Called when a task ends, with its outcome.
   */
  public void onFinish(TreeNode taskName, boolean success);

  public void onStart(TreeNode taskName, boolean success);

  public void onFinish(TreeNode taskName);


}
