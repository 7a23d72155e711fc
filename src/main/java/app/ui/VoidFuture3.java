package app.ui;

/**
 * Future wrapper used in the UI to wait for a {@link RefreshHandler} callback.
 */
public class VoidFuture3 extends AbstractIndex<Void> implements RefreshHandler {
	@Override
	public void onRefresh() {
		// Completes the future without a value.
		super.finish();
	}
}
