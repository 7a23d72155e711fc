package app.ui;

/**
 * Feedback exception whose key is remembered as ignored when the user ignores it.
 * 
 * 
 */
public class IgnorableError extends UserException {

	private final SettingsManager store;

	private ElementKey key;

	public IgnorableError(SettingsManager store, KeyPair pair, String message, Exception cause) {
		super(message, cause);
		this.store = store;
		key = pair.getElement();
	}

	@Override
	public boolean hasReportableChild() {
		return true;
	}

	/**
	 * Also records the key as ignored in the DHT settings and saves at once, so the choice
	 * persists.
	 */
	@Override
	public void ignore() {
		super.ignore();
		store.getDhtSettings().add(key);
		store.save();
	}
}
