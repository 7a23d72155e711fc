/*
 * A progress listener whose callbacks do nothing; TreeNode.activateWith hands one to loadInto and
 * does not wait for the load to finish.
 */
package app.ui;

class NoOpNodeListener implements ProgressListener
{

	final TreeNode owner;

	NoOpNodeListener(TreeNode owner)
	{
		this.owner = owner;
	}

	@Override
	public void onResult(TreeNode node, boolean from)
	{
	}

	@Override
	public void onFinished(TreeNode node)
	{
	}

	@Override
	public void onProgress(TreeNode node, boolean from)
	{
		// The update just forwards to onResult.
		onResult(node, from);
	}
}
