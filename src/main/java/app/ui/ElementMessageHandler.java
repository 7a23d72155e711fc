package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Takes the element errors the server answers a commit with, before the transaction is aborted,
 * and writes them to the log.
 */
public class ElementMessageHandler {
	private static final Logger log = LoggerFactory.getLogger(ElementMessageHandler.class);

	/** The element store on the server failed while handling the element. */
	public void onMachineException(ElementMachineException e) {
		log.warn("Element store failed on the server", e);
	}

	/** The server answered with an element range message. */
	public void onRangeMessage(ElementRangeMessage e) {
		log.warn("Element range message from the server", e);
	}
}
