/*
 * A one-shot listener: on the first event from a NasDevice that is initialized, it removes itself
 * and notifies the manager's listeners. Events from anything else are ignored.
 */
package app.ui;

class DeviceInitListener implements FileEventListener {

    final DeviceDiscoveryManager manager;

    DeviceInitListener(DeviceDiscoveryManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFileEvent(FileNode3 source, Category changeType, Object arg) {
        if (source instanceof NasDevice && ((NasDevice)source).isInitialized()) {
            source.removeChangeListener(this);
            manager.notifyListeners();
        }
    }

}
