package app.ui;

import java.util.concurrent.Callable;

class ShareFetchCallable implements Callable {
    final DeviceService owner;

    ShareFetchCallable(DeviceService owner) {
        this.owner = owner;
    }

    /**
     * Waits up to 10000 ms for the user element before fetching, then wraps the record in a
     * SetFlagOperation with the flag set to true.
     */
    public SetFlagOperation fetchResult() throws ContentException {
        owner.certificateService.getUserElement().awaitReady(10000);
        DeviceUserRecord item = owner.certificateService.getUserElement().getUserData();

        return new SetFlagOperation(item, true);
    }

    @Override
    public Object call() throws ContentException {
        return fetchResult();        
    }
}
