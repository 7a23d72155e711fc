package app.ui;

/**
 * Progress listener that ignores every event; activateWith uses it to load without waiting for
 * completion.
 */
class NoOpNodeListener implements ProgressListener
{

	final TreeNode owner;

	NoOpNodeListener(TreeNode owner)
	{
		this.owner = owner;
	}

	@Override
	public void onNodeToggled(TreeNode node, boolean from)
	{
	}

	@Override
	public void onNodeReady(TreeNode node)
	{
	}

	@Override
	public void onNodeToggledFlag(TreeNode node, boolean from)
	{
		// The flag variant just forwards to onNodeToggled.
		onNodeToggled(node, from);
	}
}
