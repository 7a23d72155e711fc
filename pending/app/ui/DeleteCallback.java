package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Answer to a group deletion: on success the group's element is fetched again so the model learns
 * of the deletion, then the caller's handler is told; errors go straight to the handler.
 */
class DeleteCallback implements Notifiable2 {
	private static final Logger log = LoggerFactory.getLogger(DeleteCallback.class);

	final Group2 group;
	final UserSession session;
	final Notifiable2 handler;

	DeleteCallback(Group2 group, UserSession session, Notifiable2 handler) {
		this.group = group;
		this.session = session;
		this.handler = handler;
	}

	@Override
	public void notifyChange() {
		session.getLoader().requestMetaAsync(null, group.getKey(), new ElementListenerAdapter() {
			@Override
			public void onElementReady(Element2 element) {
				log.debug("Reloaded deleted group {}", element);
			}
		});
		handler.notifyChange();
	}

	@Override
	public void onError(SerializableException error) {
		handler.onError(error);
	}

	@Override
	public void onFailure(ChainedIOException failure) {
		handler.onFailure(failure);
	}
}
