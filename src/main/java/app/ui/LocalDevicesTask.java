/*
 * Wraps updateLocalDevices for the manager's scheduler. An interrupt, such as one from
 * shutdownNow, ends the run quietly.
 */
package app.ui;

class LocalDevicesTask implements Runnable {

    final DeviceDiscoveryManager manager;

    LocalDevicesTask(DeviceDiscoveryManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            manager.updateLocalDevices();
        }
        catch(InterruptedException ex) {
            // do nothing
        }
    }

}
