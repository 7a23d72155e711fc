/*
 * Lets an executor run the owner's authenticate call and hand back its Boolean result.
 */
package app.ui;

import java.util.concurrent.Callable;

class BoolTaskCallable implements Callable<Boolean> {
    final DeviceService owner;

    BoolTaskCallable(DeviceService owner) {
        this.owner = owner;
    }

    @Override
    public Boolean call() {
        return owner.authenticate();        
    }
}
