/*
 * Stores a width and height pair as its result and reads them back as a timestamp and an id.
 */
package app.ui;

class IdPairCollector extends AbstractIndex<int[]>
		implements DimensionListener {
	@Override
	public void setSize(final int width, final int height) {
		super.setResult(new int[] { width, height });
	}

	public int getTimestamp() throws SerializableException {
		return get()[0];
	}

	public int getId() throws SerializableException {
		return get()[1];
	}
}
