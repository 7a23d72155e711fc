/*
 * Dialog model holding messages plus two futures: one for the user's confirmation and one for a
 * transaction that is registered when the dialog state has changed. Reading either result blocks
 * until its future completes.
 */
package app.ui;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageInfo extends DialogBase {

	private static final Logger log = LoggerFactory
			.getLogger(MessageInfo.class);
	private boolean hasMore;
	private final Future<Boolean> confirmFuture;
	private String title;
	private final String[] messages;
	private final Future<? extends Transaction> infoFuture;
	/**
	 * Set through setDirty; saveState registers the transaction only when this is true.
	 */
	private boolean dirty;

	public static String getHeaderText() {
		return Messages.getString("MessageInfoFacade.0");
	}

	public static String getFooterText() {
		return Messages.getString("MessageInfoFacade.1");
	}

	public MessageInfo(Future<Boolean> confirmFuture, Future<? extends Transaction> infoFuture, String... messages) {
		this.confirmFuture = confirmFuture;
                this.messages = messages;
		this.infoFuture = infoFuture;
                getFooter().setMessage("");
	}

	public void saveState() throws InterruptedException, ExecutionException {
		// When dirty, infoFuture must be non-null (see hasInfo). get blocks until the transaction
		// is available, and a null result skips registration.
		if (dirty && infoFuture.get() != null) {
			infoFuture.get().registerNonBlocking();
		}
	}

	public boolean getConfirmed() throws InterruptedException,
			ExecutionException {
		// Blocks until the confirmation future completes.
		return confirmFuture.get().booleanValue();
	}

	public String[] getMessages() {
		return messages;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getTitle() {
		// An unset title reads as an empty string, never null.
		return title ==null? "": title;
	}
	@Override
	public ActionItem getHeader() {
		// Each call returns a new header with an empty label.
		return new ActionItem("");
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public boolean hasNext()   {
		// Reports the flag given to setHasMore, which is false by default.
		return hasMore;
	}

	public boolean hasInfo() {
		return infoFuture != null;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

}
