/*
 * Hands the collected relations to the owning transaction's relation store in a single
 * addRelations call.
 */
package app.ui;

class BatchRunnable implements Runnable {
	final Transaction context;
	final Relation[] batch;

	BatchRunnable(Transaction owner, Relation[] collected) {
		context = owner;
		batch = collected;
	}

	@Override
	public void run() {
		context.getContext().getRelationStore().addRelations(batch);
	}
}
