/*
 * Sharer that marks its target as a root and rebinds each partition-type child to the sharing
 * context, skipping any child whose content equals the peer. Children that are neither activated
 * nor linked are first initialized with the context's node key; an already-unlocked error there is
 * rethrown as a ServiceException.
 */
package app.ui;

import java.util.Iterator;

@Deprecated
public class ObsoleteFileCleaner extends Sharer {
	public ObsoleteFileCleaner(SharedFolder self, EncryptedFolder other) {
		super(self, other);
	}
	
	@Override
	public void share(MetaStore dir) throws ElementException {
		TreeNode n = (TreeNode) dir.getMeta(target.peerPointer());
		shareTo(dir, n.getContent());
	}

	@Override
	protected void shareTo(MetaStore dir, Node peer) throws ServiceException, ElementException {
		target.markAsRoot();
		for (Iterator it = target.queryChildNodes(true, dir, ElementTypes.PARTITION_TYPES).iterator(); it.hasNext();) {
			SharedFolder sub = (SharedFolder) it.next();
			if (peer == null || !sub.getContent().equals(peer)) {
				if (!sub.isActivated() && !sub.isLinked()) {
					try {
						sub.getFolderData().initWithParentPowerKey(sub, context.getNodeKey());
					} catch (AlreadyUnlockedException ex) {
						throw new ServiceException(ex);
					}
					assert sub.isActivated();
				}
				sub.getFolderData().rebind(sub.getKey(), context);
			}
		}
	}
}
