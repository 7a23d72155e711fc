/*
 * Runs after the delay set by scheduleDelayedUpdate. It adds the manager back as a listener on the
 * user element, then submits a claimed-devices scan to the scheduler instead of running it here.
 * If reading the user element fails, neither step happens.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ListenerReattachTask implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(ListenerReattachTask.class);

    final DeviceDiscoveryManager manager;

    ListenerReattachTask(DeviceDiscoveryManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            manager.config.getUserElement().getListeners().add(manager);
            manager.startScan();
        }
        catch (ContentException ex) {
            log.warn("Could not read user element; listener not reattached and scan not started", ex);
        }
    }

}
