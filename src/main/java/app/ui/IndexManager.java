/*
 * Caches one LuceneIndex per element key behind soft references, so an index no longer held
 * elsewhere can be collected and is recreated on the next getIndex call. The constructor fixes one
 * password shared by every index: it reuses the account room's topic or, when that is null,
 * concatenates two random UUIDs and passes them to SetPasswordOp, registered without blocking.
 * cleanUp marks the manager disposed, after which getIndex throws IllegalStateException, and
 * aborts each index still reachable.
 */
package app.ui;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IndexManager {

	private static final Logger log = LoggerFactory.getLogger(IndexManager.class);

	private final Map<ElementKey,SoftReference<LuceneIndex>> indices;
	private final AppContext3 cache;
	private String password;
	private final SessionContext repository;
	volatile boolean disposed;

	public IndexManager(AppContext3 cache, SessionContext repository) throws ServiceException {
		this.cache = cache;
		this.repository = repository;

		Room room = repository.getAccount();
		String pw = room.getTopic();
		if(pw == null) {
			password = UUID.randomUUID().toString()+UUID.randomUUID().toString();
			new SetPasswordOp(room, password).registerNonBlocking();
		} else {
			password = pw;
		}

		indices = new HashMap<ElementKey,SoftReference<LuceneIndex>>();
		disposed = false;
	}

	public void abortAll() {
		log.debug("Aborting search.");
		synchronized(indices) {
			for(SoftReference<LuceneIndex> v : indices.values()) {
				LuceneIndex idx = v.get();
				if(idx != null)
					idx.abort();
			}
		}
	}

	public void cleanUp() {
		disposed = true;
		abortAll();
	}

	public LuceneIndex getIndex(ElementKey path, SearchScope scope) throws IOException {
		if(disposed) throw new IllegalStateException();

		LuceneIndex idx = null;
		// Lookup and creation happen under one lock, so concurrent callers for the same key get
		// the same instance.
		synchronized(indices) {
			SoftReference<LuceneIndex> ref = indices.get(path);
			if(ref != null)
				idx = ref.get();
			if(idx == null) {
				idx = new LuceneIndex(repository, path, scope, cache, password);
				indices.put(path, new SoftReference<LuceneIndex>(idx));
			}
		}
		return idx;
	}

	public void removeIndices(ElementKey... keys) {
		synchronized(indices) {
			indices.keySet().removeAll(Arrays.asList(keys));
		}
	}
}
