/*
 * Lock tracker for ExtraFilesTransaction: when asked about the element itself it names just the
 * owning transaction's primary key, otherwise nothing, and it puts every element it sees in TARGET
 * mode.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

class ExtraFilesLockFilter extends TargetFinder {

	final ExtraFilesTransaction owner;
	
	ExtraFilesLockFilter(ExtraFilesTransaction owner) {
		this.owner = owner;
	}
	
	
	public ArrayList<ElementKey> collectKeys(Element2 element, boolean self) {
		if (self) {
			ArrayList<ElementKey> list = new ArrayList<ElementKey>();
			list.add(owner.primaryKey);
			return list;
		}
		return null;
	}

	
	public LockMode lockModeOf(Element2 element) {
		return LockMode.TARGET;
	}
	
	public Collection findTargets(Element2 element, boolean self) {
		return collectKeys(element, self);
	}

}
