/*
 * Change handler whose three callbacks all do nothing.
 */
package app.ui;

public class NoOpChangeListener
		implements ChangeHandler {
	@Override
	public void onRefresh() {
	}

	@Override
	public void onPostedFile(final Link3 entry) {
	}

	@Override
	public void onLinkChanged(final KeyPair parentAndChild) {
	}
}
