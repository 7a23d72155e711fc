/*
 * When run, schedules one RefreshTask3 on the SWT display after 91,000 milliseconds (1 × 91 ×
 * 1000), and that task refreshes all devices of the owning node.
 */
package app.ui;

import org.eclipse.swt.widgets.Display;

class RefreshScheduler implements Runnable {
	final RoofDevicesNode owner;
    final Display display;
    
    RefreshScheduler(RoofDevicesNode roofDevicesNode, Display display) {
        super();
        this.owner = roofDevicesNode;
        this.display = display;
    }

    @Override
    public void run() {
        display.timerExec(1 * 91 * 1000, new RefreshTask3(this));
    }
}
