/*
 * FutureTask whose completion wakes the owner's display, so the event loop in runWithProgress
 * returns from sleep and rechecks isDone.
 */
package app.ui;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

class WakingFutureTask extends FutureTask {
	
    final DeviceConfigWindow owner;
	
	WakingFutureTask(DeviceConfigWindow owner, Callable task) {
        super(task);
        this.owner = owner;
	}
	
	@Override
    protected void done() {
		// done() also runs after cancellation, and the disposed check avoids using the display of
		// a closed shell.
		if(!owner.shell.isDisposed())
			owner.shell.getDisplay().wake();
	}
}
