package app.ui;

/**
 * Told to refresh, for example after another page was selected.
 */
public interface Refresher {
	void refresh();
}
