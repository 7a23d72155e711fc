/*
 * Walks from an element to the ones rekeyed with it, locking each visited element and rethrowing
 * every error. For a GroupElement, the next target is the last snapshot key of the anchor's
 * readable role. Outside remove mode, an index page that is not first leads to its previous page.
 * linkParent moves a group to its next access key and rekeys and verifies that role's chain.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

public class ParentLinker extends TargetFinder {
	
	private ElementKey anchorId;
	
	public ParentLinker(ElementKey anchor) {
		this.anchorId = anchor;
	}

	public ArrayList<ElementKey> collectParents(Element2 target, boolean removeMode) {
		if (target instanceof GroupElement) {
			Role r = ((GroupElement)target).getRoles().getReadableRole(anchorId);
			ArrayList<ElementKey> result = new ArrayList();
			result.add(r.getSnapshot().getLastKey());
			return result;
		}
		else if (!removeMode) {
			if (target instanceof IndexPage) {
				IndexPage page = (IndexPage)target;
				if (page.isFirst())
					return null;
				ArrayList<ElementKey> result = new ArrayList();
				result.add(page.getPrevKey());
				return result;
			}
		}
		return null;
	}
	
	@Override
	public void fail(ElementException err) throws ElementException {
		throw err;
	}

	@Override
	public LockMode lockModeOf(Element2 target) {
		return LockMode.TARGET;
	}
	
	public void linkParent(GroupElement target, OperationContext fc) throws ServiceException, ElementSuspendedException {
		try {
			VersionedKey oldKey = target.getAccessKey();
			VersionedKey newKey = oldKey.next();
			// The pending key and role replacement come before the chain is rekeyed, so the chain
			// is rebuilt under the new key; crypto and codec failures become ServiceException.
			target.getFolderData().setPendingKey(newKey);
			target.getRoles().replaceKey(oldKey, newKey);
			Role r = target.getRoles().getReadableRole(anchorId);
			r.getSnapshot().rekeyChain(fc, target.getEntry(), newKey);
			r.getSnapshot().verifyChain((MetaStore)fc, target.getEntry(), newKey);
		}
		catch (CryptoException cre) {
			throw new ServiceException(cre);
		}
		catch (CodecException2 ce) {
			throw new ServiceException(ce);
		}
	}

	@Override
	public Collection findTargets(Element2 target, boolean removeMode) {
		return collectParents(target, removeMode);
	}
}
