/*
 * Collects entries of the given types from one required owner's access list and records visited
 * owners that were missing or deleted. Any other element yields an empty list, ending the walk
 * there.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class TypedRecordFilter extends TargetFinder {

	private final ElementKey requiredOwner;
	private final byte[] types;
	private final boolean tolerateErrors;
	private final ArrayList<ElementKey> failedOwners;
	
	/**
	 * Filled once from DEFAULT_TYPES; the constructor asserts that no requested type is among
	 * them.
	 */
	static Set<Byte> reservedTypes = new HashSet<Byte>();

	static {
		for (byte type : ElementTypes.DEFAULT_TYPES)
			reservedTypes.add(type);
	}

	public TypedRecordFilter(ElementKey requiredOwner, boolean tolerateErrors, byte ... types) {
		assert requiredOwner != null;
		for(byte type:types) {
			assert !reservedTypes.contains(type);	// clash
		}
		this.requiredOwner = requiredOwner;
		this.types = types;
		this.tolerateErrors = tolerateErrors;
		failedOwners = new ArrayList<ElementKey>(); 
	}

	@Override
	public Collection<ElementKey> findTargets(Element2 target, boolean removeMode) {
		if (target.getEntry().equals(requiredOwner)) 
			return ((FileItem)target).getAccessList().entriesOf(types);
		return new ArrayList<ElementKey>();
	}
	
	@Override
	public void fail(ElementException err) throws ElementException {
		if (err instanceof ElementNeverExistedException 
				|| err instanceof ElementDeletedException) {
			// Missing or deleted directory entries are ignored, and others are remembered in
			// failedOwners while the walk goes on. Suspended elements are skipped only when
			// tolerateErrors is set.
			if (!err.getMachineId().matchesAnyType(ElementTypes.DIRECTORY_TYPES))
				failedOwners.add(err.getMachineId());
		}
		else if ((err instanceof ElementSuspendedException)
				&& tolerateErrors)
			return;
		else
			throw err;
	}
}
