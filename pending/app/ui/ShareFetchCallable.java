package app.ui;

import java.util.concurrent.Callable;

class ShareFetchCallable implements Callable {
    final DeviceService owner;

    ShareFetchCallable(DeviceService owner) {
        this.owner = owner;
    }

    /**
     * Sets the auth client timeout to 10000 before fetching, then wraps the record in a
     * SetFlagOperation with the flag set to true.
     */
    public SetFlagOperation fetchResult() throws ContentException {
        owner.certificateService.getAuthClient().setTimeout(10000);
        DeviceUserRecord item = owner.certificateService.getAuthClient().getUserRecord();

        return new SetFlagOperation(item, true);
    }

    @Override
    public Object call() throws ContentException {
        return fetchResult();        
    }
}
