package app.ui;

import java.io.IOException;

/**
 * Waits for the answer to a company rename; the answer carries no value.
 */
public class RenameCompanyResult extends AbstractIndex<Void> implements StartHandler {

	@Override
	public void resetState() {
		super.setDone();
	}

	/** Waits without limit; a failure on the way and a server error are thrown as they are. */
	public void await() throws ChainedIOException, SerializableException {
		try {
			awaitResult();
		} catch (ChainedIOException e) {
			throw e;
		} catch (IOException e) {
			throw new LinkedRuntimeException(e);
		}
	}
}
