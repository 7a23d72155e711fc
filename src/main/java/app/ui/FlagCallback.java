package app.ui;

import java.io.IOException;

class FlagCallback extends AbstractIndex<Boolean> implements FlagsListener {

	final UploadNotifyTask owner;

	FlagCallback(final UploadNotifyTask owner) {
		this.owner = owner;
	}

	@Override
	public void onFlags(boolean priority, boolean susbscribed) {
		super.setResult(priority);
	}

	/** Waits for the first flag; a failure on the way is thrown as is, any other error unchecked. */
	boolean getResult() throws ChainedIOException {
		try {
			return awaitResult();
		} catch (ChainedIOException e) {
			throw e;
		} catch (IOException | SerializableException e) {
			throw new LinkedRuntimeException(e);
		}
	}

}
