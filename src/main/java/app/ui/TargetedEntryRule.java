/*
 * Child selector for one key and set of child types, created by BatchTransaction for each
 * partition-typed entry, that returns TARGET as the lock mode for every element it is asked about.
 */
package app.ui;

class TargetedEntryRule extends TypedChildSelector {
	final BatchTransaction batch;

	TargetedEntryRule(BatchTransaction batchTransaction, ElementKey key,
			boolean disposeParents, byte... targetType) {
		super(key, disposeParents, targetType);
		this.batch = batchTransaction;
	}

	@Override
	public LockMode lockModeOf(Element2 element) {
		return LockMode.TARGET;
	}
}
