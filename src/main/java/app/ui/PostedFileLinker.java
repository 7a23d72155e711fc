package app.ui;

/**
 * Hands a store's pending notifications to a sink, target by target. A target is looked up
 * first; its items are posted once it arrives, and a target that is gone for good is dismissed
 * from the store.
 */
public class PostedFileLinker {
	private final MetaStore channel;
	private final NotificationStore store;
	private final LinkSink sink;

	public PostedFileLinker(MetaStore channel, NotificationStore store, LinkSink sink) {
		this.channel = channel;
		this.store = store;
		this.sink = sink;
	}

	public void addLinks(final ElementKey target, final PendingNotification[] items) {
		channel.requestMetaAsync(null, new KeyPair(target), new ElementListener() {
			@Override
			public void onElementReady(Element2 element) {
				for (PendingNotification item : items)
					sink.postLink(new Link3(target), item);
			}

			@Override
			public void onElementUpdated(Element2 element) {
			}

			@Override
			public void onError(ElementException e) {
				if (e.isTerminal())
					store.dismiss(target, false);
			}
		});
	}
}
