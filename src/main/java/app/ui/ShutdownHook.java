/*
 * Registered by DeviceMonitorThread.createWindow; at JVM shutdown it calls the owner's unregister.
 */
package app.ui;

class ShutdownHook extends Thread
{
    final DeviceMonitorThread owner;
    ShutdownHook(DeviceMonitorThread owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // clean up hidden window
        owner.unregister();
    }
}
