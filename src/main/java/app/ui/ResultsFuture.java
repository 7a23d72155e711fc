package app.ui;

/**
 * Completes with the subscriptions the server listed; get() blocks until they arrive.
 */
class ResultsFuture extends AbstractIndex<Subscription2[]> implements ItemBatchListener {
	@Override
	public void onItems(Subscription2[] elements) {
		setResult(elements);
	}
}
