package app.ui;

import java.nio.ByteBuffer;

public class ArrayPayload extends AbstractMessage2 {
	private ElementKey[] elementKeys;
	private ElementKey[][] elementKeyGrid;
	private int[] intValues;
	private GroupQuota[] groupQuotas;

	public ArrayPayload(ElementKey[] elementKeys, ElementKey[][] elementKeyGrid, int[] intValues, GroupQuota[] groupQuotas) {
		this.elementKeys = elementKeys;
		this.elementKeyGrid = elementKeyGrid;
		this.intValues = intValues;
		this.groupQuotas = groupQuotas;
	}

	/**
	 * The sink must be an ArrayResultListener, or the cast throws ClassCastException.
	 */
	@Override
	public void process(Object sink) {
		((ArrayResultListener) sink).onResult(elementKeys, elementKeyGrid, intValues, groupQuotas);
	}

	@Override
	public byte getType() {
		return 1;
	}

	/**
	 * Reads after the superclass header, in the order toBytes writes; a presence byte of 0 leaves
	 * the field null, and any other value is treated as present.
	 */
	public ArrayPayload(ByteBuffer src) {
		super(src);
		assert src != null;
		if (src.get() == 0) {
			elementKeys = null;
		} else {
			int length = BufferCodec.readPackedInt(src);
			elementKeys = new ElementKey[length];

			for (int i = 0; i < length; ++i) {
				ElementKey key = ElementKey.readKey(src);
				elementKeys[i] = key;
			}
		}

		int rows;
		if (src.get() == 0) {
			elementKeyGrid = null;
		} else {
			// Each row carries its own packed length, so rows may differ in size; a grid with rows
			// of 2 and 0 keys reads as count 2, length 2, two keys, length 0.
			rows = BufferCodec.readPackedInt(src);
			elementKeyGrid = new ElementKey[rows][];

			for (int i = 0; i < rows; ++i) {
				int rowLength = BufferCodec.readPackedInt(src);
				ElementKey[] keys = new ElementKey[rowLength];

				for (int k = 0; k < rowLength; ++k) {
					ElementKey key = ElementKey.readKey(src);
					keys[k] = key;
				}

				elementKeyGrid[i] = keys;
			}
		}

		int length;
		if (src.get() == 0) {
			groupQuotas = null;
		} else {
			length = BufferCodec.readPackedInt(src);
			groupQuotas = new GroupQuota[length];

			for (int i = 0; i < length; ++i) {
				// Each quota is decoded through AbstractRecord2.deserialize and cast, so a record
				// of another type throws ClassCastException here.
				GroupQuota quota = (GroupQuota) AbstractRecord2.deserialize(src);
				groupQuotas[i] = quota;
			}
		}

		if (src.get() == 0) {
			intValues = null;
		} else {
			length = BufferCodec.readPackedInt(src);
			intValues = new int[length];

			for (int i = 0; i < length; ++i) {
				// Values are read with readIntAlt, the counterpart of the putInt used in toBytes.
				int value = BufferCodec.readIntAlt(src);
				intValues[i] = value;
			}
		}

	}

	/**
	 * Writes the superclass part first, then the four fields in the order the ByteBuffer
	 * constructor reads them. Example: keys {a, b} with the rest null gives 1, packed 2, a, b,
	 * then 0, 0, 0.
	 */
	@Override
	public void toBytes(ByteBuffer dst) {
		super.toBytes(dst);
		assert dst != null;
		if (elementKeys == null) {
			dst.put((byte) 0);
		} else {
			dst.put((byte) 1);
			BufferCodec.putPackedInt(elementKeys.length, dst);
			ElementKey[] arr = elementKeys;
			int k;
			for (k = 0; k < arr.length; ++k) {
				ElementKey key = arr[k];
				key.toBytes(dst);
			}
		}

		if (elementKeyGrid == null) {
			dst.put((byte) 0);
		} else {
			dst.put((byte) 1);
			BufferCodec.putPackedInt(elementKeyGrid.length, dst);
			ElementKey[][] arr = elementKeyGrid;
			int rowCount = arr.length;
			for (int e = 0; e < rowCount; ++e) {
				ElementKey[] keys = arr[e];
				// Rows must be non-null, since keys.length is read for each one; only the grid
				// itself may be null.
				BufferCodec.putPackedInt(keys.length, dst);
				ElementKey[] elementKeys = keys;
				int count = keys.length;
				for (int i = 0; i < count; ++i) {
					ElementKey key = elementKeys[i];
					key.toBytes(dst);
				}
			}
		}

		if (groupQuotas == null) {
			dst.put((byte) 0);
		} else {
			dst.put((byte) 1);
			BufferCodec.putPackedInt(groupQuotas.length, dst);
			GroupQuota[] quotas = groupQuotas;
			int quotaCount = quotas.length;

			for (int i = 0; i < quotaCount; ++i) {
				GroupQuota quota = quotas[i];
				quota.toBytes(dst);
			}
		}

		if (intValues == null) {
			dst.put((byte) 0);
		} else {
			dst.put((byte) 1);
			BufferCodec.putPackedInt(intValues.length, dst);
			int[] arr = intValues;
			int valueCount = arr.length;
			for (int is = 0; is < valueCount; ++is) {
				int value = arr[is];
				BufferCodec.putInt(value, dst);
			}
		}

	}

	/**
	 * Lists each non-null field with its length and items, one tab-indented line per item; null
	 * grid rows are skipped.
	 */
	@Override
	public String toString() {
		String string = super.toString();
		if (elementKeys != null) {
			string = string + "\t\tElementKey[" + elementKeys.length + "]:\n";
			for (ElementKey key : elementKeys) {
				string = string + "\t\t\tvar10: " + key + "\n";
			}
		}
		if (elementKeyGrid != null) {
			string = string + "\t\tElementKey[][" + elementKeyGrid.length + "]:\n";
			for (ElementKey[] inner : elementKeyGrid) {
				if (inner != null) {
					string = string + "\t\t\tElementKey[" + inner.length + "]:\n";
					for (ElementKey key : inner) {
						string = string + "\t\t\t\tvar12: " + key + "\n";
					}
				}
			}
		}

		if (groupQuotas != null) {
			string = string + "\t\tGroupQuota[" + groupQuotas.length + "]:\n";
			for (GroupQuota quota : groupQuotas) {
				string = string + "\t\t\tvar13: " + quota + "\n";
			}
		}

		if (intValues != null) {
			string = string + "\t\tint[" + intValues.length + "]:\n";
			for (int value : intValues) {
				string = string + "\t\t\tvar14: " + value + "\n";
			}
		}

		return string;
	}
}
