package app.ui;

import java.io.IOException;
import java.util.List;

/**
 * Waits for the answer to a server selection request; the number sent with the addresses is the
 * result.
 */
public class PieceListFuture extends AbstractIndex<Long> implements ComponentListener {

	@Override
	public void onComponents(List<ServerAddressSet> addressSets, long value) {
		setResult(value);
	}

	/** Waits without limit; a server error or a failure on the way is thrown as ChainedIOException. */
	public long getTotalLength() throws ChainedIOException {
		try {
			return awaitResult();
		} catch (ChainedIOException e) {
			throw e;
		} catch (IOException | SerializableException e) {
			throw new ChainedIOException(e);
		}
	}
}
