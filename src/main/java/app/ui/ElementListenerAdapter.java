package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An ElementListener for callers that only act on the fetched element: cached copies are
 * ignored and errors are logged.
 */
public abstract class ElementListenerAdapter implements ElementListener {
	private static final Logger log = LoggerFactory.getLogger(ElementListenerAdapter.class);

	@Override
	public void onElementUpdated(Element2 element) {
	}

	@Override
	public void onError(ElementException e) {
		log.warn("element request failed", e);
	}
}
