/*
 * When run, sets the overlay message, then calls showMessageLater with the delay to schedule
 * clearing it.
 */
package app.ui;

class SetMessageTask implements Runnable {
	final String text;
	final int delay;
	final FileViewStatus viewStatus;

	SetMessageTask(FileViewStatus viewStatus, String text, int delay) {
		super();
		this.viewStatus = viewStatus;
		this.text = text;
		this.delay = delay;
	}

	@Override
	public void run() {
		viewStatus.setMessage(text);
		viewStatus.showMessageLater(null, delay);
	}
}
