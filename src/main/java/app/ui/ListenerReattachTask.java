package app.ui;

class ListenerReattachTask implements Runnable {

    final DeviceDiscoveryManager manager;

    ListenerReattachTask(DeviceDiscoveryManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // If the user element cannot be read, neither the listener is added nor a scan started.
        try {
            manager.config.getUserElement().getListeners().add(manager);
            manager.startScan();
        }
        catch (ContentException ex) {
            // do nothing
        }
    }

}
