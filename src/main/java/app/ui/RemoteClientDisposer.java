/*
 * Disposes one remote access client when run, logging through RemoteDeviceConnection's logger. An
 * interrupt during dispose restores the thread's interrupt flag instead of dropping it.
 */
package app.ui;

import com.lanladex.roof.remoteaccess.IRemoteAccessClient;

class RemoteClientDisposer implements Runnable {

    final IRemoteAccessClient client;

    final RemoteDeviceConnection owner;


    RemoteClientDisposer(RemoteDeviceConnection owner, final IRemoteAccessClient client) {
        this.owner = owner;
        this.client = client;
    }

    @Override
    public void run() {
        try {
            RemoteDeviceConnection.log.debug("Disposing remote access client");
            client.dispose();
        }
        catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }
}
