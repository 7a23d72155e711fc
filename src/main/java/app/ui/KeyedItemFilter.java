package app.ui;

/**
 * Name filter of a path lookup made on behalf of one principal key; Long.MAX_VALUE stands for an
 * unrestricted lookup.
 */
public class KeyedItemFilter extends ItemFilter2 {

	private final long principalKey;

	public KeyedItemFilter(FileName key, long principalKey) {
		super(key);
		this.principalKey = principalKey;
	}

	public long getPrincipalKey() {
		return principalKey;
	}
}
