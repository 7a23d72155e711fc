/*
 * The repeating task that refreshState schedules; each run calls updateDeviceStatus on the
 * manager's scheduler.
 */
package app.ui;

class StatusRefreshTask implements Runnable {

    final DeviceDiscoveryManager manager;

    StatusRefreshTask(DeviceDiscoveryManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.updateDeviceStatus();
    }

}
