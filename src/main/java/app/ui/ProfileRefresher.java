package app.ui;

/**
 * Once an activation has taken up a new grant, asks for the root record of the granting side
 * anew and reports it as changed, so the nodes that show it read it with the key just granted.
 */
class ProfileRefresher extends ElementListenerAdapter implements ProgressListener {
	private final ResolvedTypeView context;
	private final ElementKey owner;

	ProfileRefresher(ResolvedTypeView context, ElementKey owner) {
		this.context = context;
		this.owner = owner;
	}

	@Override
	public void onResult(TreeNode node, boolean success) {
		context.getHost().requestMetaAsync(null, new KeyPair(owner), this);
	}

	@Override
	public void onProgress(TreeNode node, boolean success) {
	}

	@Override
	public void onFinished(TreeNode node) {
	}

	@Override
	public void onElementReady(Element2 element) {
		context.getTokenStore().onDevice(element, null, Category.GENERAL);
	}
}
