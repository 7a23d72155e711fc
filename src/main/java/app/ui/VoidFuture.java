package app.ui;

/**
 * Completes when a request without a result value has been answered; get() blocks until then.
 */
class VoidFuture extends AbstractIndex<Boolean> implements VoidCompletion {
	@Override
	public void onComplete() {
		setResult(Boolean.TRUE);
	}
}
