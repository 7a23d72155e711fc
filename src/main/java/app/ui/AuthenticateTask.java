package app.ui;

import java.util.concurrent.Callable;

/**
 * Runs the device service's authentication off the caller's thread.
 */
class AuthenticateTask implements Callable<Boolean> {
    final DeviceService owner;

    AuthenticateTask(DeviceService owner) {
        this.owner = owner;
    }

    @Override
    public Boolean call() {
        return owner.authenticate();
    }
}
