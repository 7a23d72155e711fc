/*
 * Record filter that holds the StorageBlockOp that created it and asks for every element it finds
 * to be locked as a target.
 */
package app.ui;

class OwnerTargetOp extends TypedRecordFilter {
	
	final StorageBlockOp owner;
	
	OwnerTargetOp(final StorageBlockOp owner, ElementKey origin, boolean recursive, byte... recordTypes) {
		super(origin, recursive, recordTypes);
		this.owner = owner;
	}
	
	@Override
	public LockMode lockModeOf(Element2 element) {
		return LockMode.TARGET;
	}

}
