/*
 * Callbacks for the progress, the result and the end of work on a TreeNode.
 */
package app.ui;

public interface ProgressListener {
  public void onResult(TreeNode taskName, boolean success);

  public void onProgress(TreeNode taskName, boolean success);

  public void onFinished(TreeNode taskName);


}
