package app.ui;

import java.util.concurrent.TimeoutException;

public class ArrayFuture extends AbstractIndex<ElementKey[]> implements ArrayResultListener {
	private ElementKey[][] elementKeyGrid;
	private int[] intValues;
	private GroupQuota[] groupQuotas;

	public ArrayFuture() {
	}

	public ElementKey[] awaitArray(int timeoutMillis) throws TimeoutException, FailureMessage, NonExistingCompanyException {
		try {
			return super.awaitResult(timeoutMillis);
		} catch (FailureMessage e) {
			throw e;
		} catch (NonExistingCompanyException e) {
			throw e;
		} catch (SerializableException e) {
			throw new RuntimeException(e);
		}
	}

	public ElementKey[] getArray() throws FailureMessage, NonExistingCompanyException {
		try {
			return this.awaitArray(0);
		} catch (TimeoutException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Waits first so that the field read below is the one set by onResult.
	 */
	public ElementKey[][] getElementKeyGrid() throws FailureMessage, NonExistingCompanyException {
		try {
			this.awaitArray(0);
			return elementKeyGrid;
		} catch (TimeoutException e) {
			throw new RuntimeException(e);
		}
	}

	public int[] getIntValues() throws FailureMessage, NonExistingCompanyException {
		try {
			this.awaitArray(0);
			return intValues;
		} catch (TimeoutException e) {
			throw new RuntimeException(e);
		}
	}

	public GroupQuota[] getGroupQuotas() throws FailureMessage, NonExistingCompanyException {
		try {
			this.awaitArray(0);
			return groupQuotas;
		} catch (TimeoutException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onResult(ElementKey[] keys, ElementKey[][] grid, int[] values, GroupQuota[] quotas) {
		elementKeyGrid = grid;
		this.intValues = values;
		groupQuotas = quotas;
		super.setResult(keys);
	}

	@Override
	public ElementKey[] awaitResult(int timeoutMillis) throws TimeoutException, FailureMessage, NonExistingCompanyException {
		return this.awaitArray(timeoutMillis);
	}
}
