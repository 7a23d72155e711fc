package app.ui;

/**
 * Future wrapper used in the UI to wait for a {@link ResultHandler4} callback.
 */
public class QuotaRecordFuture extends AbstractIndex<QuotaRecord> implements ResultHandler4 {

	@Override
	public void handle(QuotaRecord quota) {
        // Completes the future with the received quota.
        super.complete(quota);
    }
	
}
