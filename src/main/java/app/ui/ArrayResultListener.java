package app.ui;

/**
 * Receives a key array with its grid, int values and quotas.
 */
@Deprecated
public interface ArrayResultListener extends ByteSink {
	void onResult(ElementKey[] array, ElementKey[][] elementKeys, int[] values, GroupQuota[] gQuotas);
}
