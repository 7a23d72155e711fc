/*
 * Serves element metadata for a folder and keeps its children root cached, refreshing it by
 * loading each child element the root lists. onUpdate requests the root, and ChildrenLoadCallback
 * and ChildrenMissingCallback fill the package-private fields under this object's lock. The
 * synchronous lookups read those fields and fall back to the model's handler for other element
 * types or when nothing matches. Asynchronous requests always go straight to the handler.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildrenProvider implements MetaStore {
	private static final Logger log = LoggerFactory.getLogger(ChildrenProvider.class);
	private final FolderItem2 owner;
	private KeyPair childrenRootKey;

	/**
	 * Root handed to readers; it may still be served while a newer peer is completing.
	 */
	Element2 cachedChildren;
	/**
	 * Root whose children are loading; it becomes cachedChildren when missingChildrenCount reaches
	 * zero.
	 */
	Element2 childrenInConstruction;
	/**
	 * Child keys not yet reported ready, updated or failed.
	 */
	Set<ElementKey> pendingChildren;
	/**
	 * -1 until a root arrives; 0 when the node is detached.
	 */
	int missingChildrenCount = -1;
	/**
	 * Stamp of the last root seen; -1 means none, so the first root always starts a new build.
	 */
	int childrenRootVersion = -1;
	/**
	 * Rethrown by cache reads until a completed load clears it.
	 */
	ElementException loadException;

	/**
	 * Given the 5000 ms window in loadChildren, this initial value only counts as recent while
	 * Clock.milliTime() is below 1000.
	 */
	private long lastRequestTime = -4000;

	public ChildrenProvider(FolderItem2 owner) {
		if (BuildFlags.verboseFlag){
			log.debug(owner.toString());
		}
		this.owner = owner;
	}

	public void onUpdate(TreeNode node) {
		if (BuildFlags.verboseFlag){
			log.debug("Updating: " + owner + ";" + node);
		}
		if (node.isAttached()) {
			KeyPair key;
			synchronized (this) {
				key = new KeyPair(node.getOwner(), node.getRef());
				childrenRootKey = key;
			}
			loadChildren(node, key, new ChildrenLoadCallback(this));
		} else {
			synchronized (this) {
				missingChildrenCount = 0;
			}
		}
	}

	/**
	 * When offline within 5000 ms of the last request, reads from the handler at once and calls
	 * the listener; otherwise it stamps the time and requests asynchronously. Example: with the
	 * last request at 10000 and offline, a call at 13000 reads at once, while a call at 16000
	 * requests again.
	 */
	private void loadChildren(ElementProcessor processor, KeyPair key, ElementListener listener) {
		long now = Clock.milliTime();
		if (!isOnline() && lastRequestTime + 5000 > now) {
			try {
				// the lookup may throw ElementException without declaring it
				listener.onElementReady(owner.getModel().getHandler().getMeta(key));
			} catch (ElementException e) {
				listener.onError(e);
			}
		} else {
			lastRequestTime = now;
			requestMetaAsync(processor, key, listener);
		}
	}

	private boolean isOnline() {
		return Network.getInstance().getConnectionState().isOnline();
	}

	/**
	 * Copies the keys under the lock so that callbacks removing them can't disturb the loop.
	 */
	final void refreshPendingChildren(JournaledNode node) {
		Set<ElementKey> pending;
		synchronized (this) {
			pending = new HashSet<>(pendingChildren);
		}

		for (ElementKey k : pending) {
			requestMetaAsync(node, new KeyPair(node.getOwner(), k), new ChildrenMissingCallback(this));
		}
	}

	/**
	 * Returns the cached type-46 root for childrenRootKey, or null. If the peer's stamp differs,
	 * the peer's children are requested and the old root is returned meanwhile; if the stamps
	 * match, the peer replaces the cache.
	 */
	@SneakyThrows
	private Element2 getCachedChildren(KeyPair key) {
		// only the children root element type is served from the cache
		if (key.getElementType() == 46) {
			log.debug("reading childrenRoot from cache: " + owner);
			JournaledNode cachedNode;
			JournaledNode node;
			synchronized (this) {
				if (loadException != null) {
					throw loadException;
				}
				if (cachedChildren == null || !key.equals(childrenRootKey)) {
					return null;
				}
				cachedNode = (JournaledNode) cachedChildren;
				node = (JournaledNode) cachedChildren.getPeer();
				if (node.getConsolidationStamp() != cachedNode.getConsolidationStamp()) {
					childrenInConstruction = node;
					pendingChildren = new HashSet<>(node.getChildKeys());
					missingChildrenCount = pendingChildren.size();
				} else {
					cachedChildren = node;
					return node;
				}
			}
			refreshPendingChildren(node);
			return cachedNode;
		} else {
			return null;
		}

	}

	@Override
	public Element2 getMeta(KeyPair key) {
		Element2 cached = getCachedChildren(key);
		if (cached == null) {
			return owner.getModel().getHandler().getMeta(key);
		}
		return cached;
	}

	@Override
	public Element2 requestMeta(ElementProcessor processor, KeyPair key) {
		Element2 cached = getCachedChildren(key);
		if (cached == null) {
			cached = owner.getModel().getHandler().requestMeta(processor, key);
			assert cached.isReadable() : cached + " is not readable (bug #7858)";
		}
		return cached;
	}

	@Override
	public void requestMetaAsync(ElementProcessor processor, KeyPair key, ElementListener listener) {
		owner.getModel().getHandler().requestMetaAsync(processor, key, listener);
	}

	@Override
	public Element2 requestMetaSync(ElementProcessor processor, KeyPair key, boolean invalidate) throws ElementException {
		Element2 cached;
		// invalidate bypasses the cache and is passed on to the handler.
		if (invalidate || (cached = getCachedChildren(key)) == null) {
			return owner.getModel().getHandler().requestMetaSync(processor, key, invalidate);
		}
		return cached;
	}

	@Override
	public void requestMetaInto(KeyPair key, ArrivalGuard guard) {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public String toString() {
		return "ChildrenProvider [mparent=" + owner + ", childrenRootKey=" + childrenRootKey
				+ ", cacheCurrent=" + cachedChildren + ", cacheInConstruction="
				+ childrenInConstruction + ", childrenElementsList=" + pendingChildren
				+ ", numberOfChildrenElementsMissing=" + missingChildrenCount
				+ ", childrenRootConsolidationVersion=" + childrenRootVersion + ", exception="
				+ loadException + ", prevRequest=" + lastRequestTime + "]";
	}

}
