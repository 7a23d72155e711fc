package app.ui;

/**
 * Two search scopes, each fixing a timeout, whether index fields are stored, and a limit.
 */
public enum SearchScope {
	/**
	 * GLOBAL stores the id and type fields that IndexDocumentBuilder writes, while LOCAL only
	 * indexes them.
	 */
	GLOBAL(60 * 1000, true, -1),
	LOCAL(0, false, 1000);
	
	private int timeout;
	private Boolean storeFields;
	private int limit;
	
	SearchScope(int timeout, Boolean storeFields, int limit) {
		this.timeout = timeout;
		this.storeFields = storeFields;
		this.limit = limit;
	}

	public Boolean getStoreFields() {
		return storeFields;
	}

	public int getLimit() {
		return limit;
	}
}
