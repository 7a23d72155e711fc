/*
 * Tracks a folder's current and target access state while its owner changes, then builds backend
 * operations from them. The first findTargets call returns the target's owner. A later visit to a
 * ChannelAccessor opens its reader and writer states. Every getter and builder after that reads
 * these fields, which stay null until such a visit. The backend comes from the application queue
 * at construction.
 */
package app.ui;

import java.util.Collection;
import java.util.Collections;

public class FolderOwnerChange extends TargetFinder {
	
	private boolean firstCall = true;
	private ElementKey owner;
	private AccessProvider currentState;
	private AccessProvider targetState;
	private DiskCacheService lockService;
	
	public FolderOwnerChange(ElementKey newOwner) {
		owner = newOwner;
		assert owner.isTypeEleven();
		lockService = DomainApplication.getQueue().getBackend();
	}
	
	@Override
	public Collection<ElementKey> findTargets(Element2 target, boolean removeMode) throws ElementSuspendedException, FacadeFailure {
		// The flag flips before returning, so only the first visited element is redirected to its
		// owner.
		if (firstCall) {
			firstCall  = false;
			return Collections.singleton(target.getOwner());
		}
		else if (target instanceof ChannelAccessor) {
			ChannelAccessor accessor = (ChannelAccessor)target;
			currentState = accessor.openReader();
			targetState = accessor.openWriter();
		}
		return null;
	}
	
	public DeleterList newOwnerIfChanged() {
		// Returns null when both states have the same effective signer, otherwise a DeleterList of
		// the current signer, which applyOwner passes to the backend.
		if (currentState.getEffectiveSigner().equals(targetState.getEffectiveSigner()))
			return null;
		else
			return new DeleterList(currentState.getEffectiveSigner());
	}

	public ElementKey getOwner() {
		return owner;
	}
	
	public ElementKey getTargetOwnerId() {
		return targetState.getEffectiveSigner();
	}
	
	public AccessProvider getTargetState() {
		return targetState;
	}

	public ElementKey getCurrentOwnerId() {
		return currentState.getEffectiveSigner();
	}
	
	public AccessProvider getCurrentState() {
		return currentState;
	}

	public Operation applyOwner(BlobId shareEntry, ContentStreamReader regulator, byte event) {
		if (regulator == null)
			return lockService.createBufferedReader(shareEntry, newOwnerIfChanged(), event, getTargetState());
		else
			return lockService.createReader(shareEntry, regulator, newOwnerIfChanged(), event, getTargetState());
	}

	public Operation applyState(BlobId shareEntry, byte event) {
		return lockService.createSimpleReader(shareEntry, event, getCurrentState());
	}

	public void release(Operation entity) {
		lockService.applyTo(entity, getCurrentState());
	}
	
	public Operation loadOwner(BlobId shareEntry) {
		return lockService.createHandler(shareEntry, getCurrentState());
	}

	public boolean isOwnerUnchanged() {
		return (getCurrentOwnerId().equals(getTargetOwnerId()));
	}
}
