/*
 * Sends asynchronous meta requests to a MetaStore. Each request returns an AsyncResult that a
 * FutureResponseCallback completes. sendRequests issues one request per key pair.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RequestHelper {

	public <E extends Element2> AsyncResult<E> sendRequest(MetaStore peer, KeyPair keyId) {
		return sendRequest(peer, keyId, null);
	}

	public <E extends Element2> AsyncResult<E> sendRequest(MetaStore peer, KeyPair keyId, ElementProcessor delegate) {
		AsyncResult<E> future = new AsyncResult<E>(keyId, 10000);
		peer.requestMetaAsync(delegate, keyId, new FutureResponseCallback(this, future));
		return future;
	}

	public <E> List<AsyncResult<E>> sendRequests(MetaStore peer, Set<KeyPair> keyIds) {
		// The list is raw because sendRequest needs an Element2 type while E here is unbounded. An
		// empty set gives an empty list.
		List results = new ArrayList<>();
		for (KeyPair keyId: keyIds) {
			results.add(sendRequest(peer, keyId));
		}
		return results;
	}

}
