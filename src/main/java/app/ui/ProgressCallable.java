/*
 * Wraps a Callable so that the progress panels are stopped in a finally block, whether the wrapped
 * task returns or throws; the result or exception passes through unchanged.
 */
package app.ui;

import java.util.concurrent.Callable;

import org.mihalis.opal.infinitePanel.InfiniteProgressPanel;

class ProgressCallable implements Callable {
	
	final Callable task;
	final InfiniteProgressPanel[] panels;
    final DeviceConfigWindow owner;
	
	ProgressCallable(DeviceConfigWindow owner, Callable task, InfiniteProgressPanel[] panels) {
        this.owner = owner;

		this.task = task;
		this.panels = panels;
	}
	
	@Override
    public Object call() throws Exception {
		try {
			return task.call();
		}
		finally {
			DeviceConfigWindow.stopProgressFor(owner, panels);
		}
	}
}
