package app.ui;

/**
 * Future wrapper used in the UI to wait for a {@link ResultHandler4} callback.
 */
public class QuotaRecordFuture extends AbstractIndex<DeviceAccount> implements ResultHandler4 {

	@Override
	public void handle(DeviceAccount quota) {
        // Completes the future with the received quota.
        super.complete(quota);
    }
	
}
