package app.ui;

/**
 * Stands between a metadata request and its listener: makes an arriving element readable through
 * the processor, and passes the outcome on to the listener.
 */
public class ArrivalGuard implements ElementListener {

	private final ElementProcessor processor;
	private final ElementListener listener;
	private ElementException lastError;

	public ArrivalGuard(ElementProcessor processor, ElementListener listener) {
		this.processor = processor;
		this.listener = listener;
	}

	/**
	 * True when the element is readable, after the processor had its turn on an unreadable one.
	 */
	public boolean tryRead(Element2 element) {
		if (element.isReadable())
			return true;
		try {
			if (processor != null && processor.accepts(element.getElementKey()))
				processor.process(element);
			if (element.isReadable())
				return true;
			lastError = new ElementSuspendedException(element);
		} catch (ElementException e) {
			// Suspended, or a key it is opened with is not held yet: a decrypt may follow.
			lastError = e;
		}
		return false;
	}

	/**
	 * Whether an element that tryRead could not open may still be decrypted asynchronously.
	 */
	public boolean isReady() {
		return true;
	}

	/**
	 * Whether the outcome must be delivered on the thread that completes the fetch.
	 */
	public boolean isSynchronous() {
		return false;
	}

	/**
	 * The element stays unreadable and no decrypt follows: the listener gets the error.
	 */
	public void onClose() {
		if (listener != null)
			listener.onError(lastError);
	}

	@Override
	public void onElementReady(Element2 element) {
		if (listener != null)
			listener.onElementReady(element);
	}

	@Override
	public void onElementUpdated(Element2 element) {
		if (listener != null)
			listener.onElementUpdated(element);
	}

	@Override
	public void onError(ElementException e) {
		if (listener != null)
			listener.onError(e);
	}
}
