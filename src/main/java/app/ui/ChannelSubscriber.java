package app.ui;

/**
 * If node becomes ready, load it on the channel.
 * On error the delegate gets an unsuccessful result.
 */
class ChannelSubscriber implements ElementListener {

	final ProgressListener delegate;

	final SharedFolder context;

	final MetaStore channel;

	ChannelSubscriber(final SharedFolder node, final MetaStore channel, final ProgressListener delegate) {
		super();
		this.context = node;
		this.channel = channel;
		this.delegate = delegate;
	}

	/**
	 * An updated node reports through a listener that applies the folder data before telling the
	 * delegate, not straight to the delegate.
	 */
	@Override
	public void onElementUpdated(final Element2 context) {
		((TreeNode) context).loadInto(channel, new DelegatingListener(this.context, this.delegate));
	}

	@Override
	public void onElementReady(final Element2 data) {
		((TreeNode) data).loadInto(channel, delegate);
	}

	/**
	 * The delegate is always called on error, with partial set to false.
	 */
	@Override
	public void onError(@SuppressWarnings("unused") ElementException cause) {
		// return anyway 
		delegate.onResult(context, false);
	}
}
