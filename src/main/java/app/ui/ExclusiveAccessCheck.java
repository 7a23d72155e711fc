/*
 * Walks to the owner's element and collects entries of the given types from its access list,
 * locking only that element with the requested access kind. The first findTargets call on any
 * other element hands out the pending list holding the owner's element key; later such calls
 * return null.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

public class ExclusiveAccessCheck extends TargetFinder {
	
	private KeyPair owner;
	private byte[] types;
	private ArrayList<ElementKey> pending;
	LockMode accessKind;
	
	public ExclusiveAccessCheck(KeyPair owner, LockMode accessKind, byte ... types) {
		this.owner = owner;
		this.types = types;
		pending = new ArrayList<ElementKey>();
		pending.add(owner.getElement());
		this.accessKind = accessKind;
	}

	public KeyPair ownerPointer() {
		return owner;
	}

	@Override
	public Collection<ElementKey> findTargets(Element2 target, boolean removeMode) {
		if (target.getEntry().equals(owner.getElement())) 
			return ((FileItem)target).getAccessList().entriesOf(types);
		// the pending keys are handed out only once
		try {
			return pending;
		} finally {
			// The list is returned before the field is cleared, so only the first non-owner visit
			// gets the key.
			pending = null;
		}
	}
	
	@Override
	public void fail(ElementException err) throws ElementException {
		if (err.isTerminal() && err.getMachineId().matchesAnyType(ElementTypes.QUAD_TYPES_A))
			return;
		else throw err;
	}

	@Override
	public LockMode lockModeOf(Element2 target) {
		if (target.getEntry().equals(owner.getElement()))
			return accessKind;
		else
			return LockMode.NONE;
	}
	
	@Override
	public ElementKey chooseKey(ElementKey current, ElementKey lockNext) {
		return owner.getOwner();
	}
	
	public KeyPair getOwnerKey() {
		return owner;
	}
}
