package app.ui;

import org.eclipse.swt.widgets.Control;

/**
 * Observes a running load: told on each refresh, at the end and on failure; a disposed observer
 * is skipped.
 */
public interface ProgressObserver {
	void onFinished();

	void onError(UserException reason);

	void onRefresh();

	boolean isDisposed();

	Control getControl();
}
