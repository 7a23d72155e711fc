package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RequestHelper {

	public <E extends Element2> PendingResult<E> sendRequest(MetaStore peer, ElementRef keyId) {
		return sendRequest(peer, keyId, null);
	}

	public <E extends Element2> PendingResult<E> sendRequest(MetaStore peer, ElementRef keyId, ElementProcessor delegate) {
		// Every request waits on a future created with a 10000 limit. A callback completes the
		// future with either the element or the error.
		PendingResult<E> future = new PendingResult<E>(keyId, 10000);
		peer.requestMetaAsync(delegate, keyId, new FutureResponseCallback(this, future));
		return future;
	}

	/**
	 * This returns one future per ref. The set gives no order, and the futures are created but not
	 * awaited.
	 */
	public <E> List<PendingResult<E>> sendRequests(MetaStore peer, Set<ElementRef> keyIds) {
		List results = new ArrayList<>();
		for (ElementRef keyId: keyIds) {
			results.add(sendRequest(peer, keyId));
		}
		return results;
	}

}
