/*
 * Orders owner keys for the notification list. Equal keys tie, the source's owner comes first, and
 * keys of element type 11 come before all others.
 */
package app.ui;

import java.util.Comparator;

class EntityComparator implements Comparator {
	final NotificationContainer owner;
	
	EntityComparator(NotificationContainer owner) {
		this.owner = owner;
	}

	public int compareEntities(ElementKey id1, ElementKey id2) {
		if (id1.equals(id2)) {
			return 0;
		} 
		
		try {
			ElementKey oid = owner.source.getOwner();			
			if (id1.equals(oid)) {
				return -1;
			}
			if (id2.equals(oid)) {
				return 1;
			}
			
			boolean group1 = id1.getElementType() == 11;
			boolean group2 = id2.getElementType() == 11;
			
			if (group1 && !group2) {
				return -1;
			}
			if (!group1 && group2) {
				return 1;
			}
			// Name order applies only when both keys share the same type-11 status. If the model
			// cannot supply an entry, the raw key comparison decides instead.
			StorageNode n1 = (StorageNode) owner.source.getModel().getEntryFor(id1, id1);
			StorageNode n2 = (StorageNode) owner.source.getModel().getEntryFor(id2, id2);		
			return n1.getNameString().compareTo(n2.getNameString());
		} catch (ContentException cnte) {
			//just use Ids
			return id1.compareKey(id2);
		}

	}
	
	@Override
	public int compare(Object o1, Object o2) {
		return compareEntities((ElementKey) o1, (ElementKey) o2);
	}
	
}
