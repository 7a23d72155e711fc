/*
 * Deferred select-all on the owner's text field, skipped if the field was disposed before the task
 * ran.
 */
package app.ui;

class SelectAllTask implements Runnable {

	final SelectAllOnFocus owner;

	SelectAllTask(final SelectAllOnFocus in) {
		owner = in;
	}

	@Override
	public void run() {
		if (!owner.text.isDisposed()) {
			owner.text.selectAll();
		}
	}

}
