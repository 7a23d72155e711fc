package app.ui;

/**
 * Owner of the new-sync-folders status item; holds the presenter its dialogs open on.
 */
class SharedKeyWatcher {

	final DialogPresenter source;

	SharedKeyWatcher(DialogPresenter source) {
		this.source = source;
	}
}
