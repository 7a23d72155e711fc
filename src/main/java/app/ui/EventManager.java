package app.ui;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Hands the changes that transactions and fetches report to the listeners, in order, on one
 * executor. Element events go to the post sink first, then to the listeners.
 */
public class EventManager implements ResponseListener {
	private final Executor executor;
	private final CopyOnWriteArrayList<ResponseListener> listeners = new CopyOnWriteArrayList<ResponseListener>();
	private volatile EventSink postSink;

	public EventManager(Executor executor) {
		this.executor = executor;
	}

	public void addListener(ResponseListener listener) {
		listeners.add(listener);
	}

	public void setPostSink(EventSink sink) {
		this.postSink = sink;
	}

	public void fireEvent(final KeyPair key, final Object detail, final Category category) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				for (ResponseListener listener : listeners)
					listener.onEnvelope(key, detail, category);
			}
		});
	}

	@Override
	public void onEnvelope(KeyPair key, Object elem, Category cat) {
		fireEvent(key, elem, cat);
	}

	@Override
	public void onDevice(final Element2 elem, final Object key, final Category cat) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				EventSink sink = postSink;
				if (sink != null)
					sink.onEvent(new ElementEvent(elem, null, cat));
				for (ResponseListener listener : listeners)
					listener.onDevice(elem, key, cat);
			}
		});
	}

	@Override
	public void onFailure(final ElementEvent evt) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				EventSink sink = postSink;
				if (sink != null)
					sink.onEvent(evt);
				for (ResponseListener listener : listeners)
					listener.onFailure(evt);
			}
		});
	}

	/** Delivers the error of a failed fetch to its guards, on the event executor. */
	public void scheduleResult(final ElementFetch fetch) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				fetch.deliverError();
			}
		});
	}
}
