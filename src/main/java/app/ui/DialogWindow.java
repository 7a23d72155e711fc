package app.ui;

/**
 * A window of pages that listens to its settings model: an update of the model refreshes it.
 */
public interface DialogWindow extends PreferencesPage, Refresher {
	void onClose();

	@Override
	default void refresh2() {
		refresh();
	}
}
