package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Reply carrying elements, nested elements, group quotas and counts. Each field is written as a
 * presence byte, then a packed length, then its entries.
 */
public class ElementsPayload
	extends
	AbstractMessage2 {

	/** Object businesscode4 */
	private ActivationCode businessCode;

	/** Object [] elements */
	private ElementKey[] elements;

	/** Object [] [] nestedElements */
	private ElementKey[][] nestedElements;

	/** Object [] groupQuotas */
	private GroupQuota[] groupQuotas;

	/** Object [] counts */
	private int[] counts;

	/**
	 * CONSTRUCTOR for ElementsPayload
	 * 
	 * @param elements
	 * @param nestedElements
	 * @param counts
	 * @param groupQuotas
	 * @param businessCode
	 */
	public ElementsPayload(ElementKey[] elements, ElementKey[][] nestedElements, int[] counts, GroupQuota[] groupQuotas, ActivationCode businessCode) {
		this.elements = elements;

		this.nestedElements = nestedElements;

		this.counts = counts;

		this.groupQuotas = groupQuotas;

		this.businessCode = businessCode;
	}

	/**
	 * Process method for this object
	 * 
	 * @param handler
	 */
	@Override
	public void process(Object handler) {
		((ElementsHandler) handler).setElements(this.elements, this.nestedElements, this.counts, this.groupQuotas, this.businessCode);
	}

	/**
	 * @return the message type
	 */
	@Override
	public byte getType() {
		return 9;
	}

	/**
	 * Write order must match the read order in the buffer constructor: businessCode, elements,
	 * nestedElements, groupQuotas, counts. This differs from the constructor's parameter order.
	 */
	@Override
	public void toBytes(ByteBuffer data) {
		super.toBytes(data);
		assert data != null;

		// write Object: businessCode with probe
		if (this.businessCode == null) {
			data.put((byte) 0);
		} else {
			data.put((byte) 1);
			this.businessCode.toBytes(data);
		}

		// write Object [] elements with probe and count
		if (this.elements == null) {
			data.put((byte) 0);
		} else {
			data.put((byte) 1);
			BufferCodec.putPackedInt(this.elements.length, data);
			for (ElementKey element : this.elements) {
				element.toBytes(data);
			}
		}

		// write Object [] [] nestedElements with probe and count
		if (this.nestedElements == null) {
			data.put((byte) 0);
		} else {
			data.put((byte) 1);
			BufferCodec.putPackedInt(this.nestedElements.length, data);
			for (ElementKey[] nestedElement : this.nestedElements) {
				// Each inner array carries its own length; a null inner array would throw here.
				BufferCodec.putPackedInt(nestedElement.length, data);
				for (ElementKey element : nestedElement) {
					element.toBytes(data);
				}
			}
		}

		// write Object [] groupQuotas with probe and count
		if (this.groupQuotas == null) {
			data.put((byte) 0);
		} else {
			data.put((byte) 1);
			BufferCodec.putPackedInt(this.groupQuotas.length, data);
			for (GroupQuota group : this.groupQuotas) {
				group.toBytes(data);
			}
		}

		// write int [] counts with probe and count
		if (this.counts == null) {
			data.put((byte) 0);
		} else {
			data.put((byte) 1);
			BufferCodec.putPackedInt(this.counts.length, data);
			for (int element : this.counts) {
				// Counts are written with putInt but read back with readIntAlt; the two must stay
				// compatible.
				BufferCodec.putInt(element, data);
			}
		}
	}

	/**
	 * CONSTRUCTOR for ElementsPayload
	 * 
	 * @param buffer
	 */
	public ElementsPayload(ByteBuffer buffer) {
		// Reads fields in exactly the order toBytes writes them, each guarded by its presence
		// byte.
		super(buffer);
		assert buffer != null;

		int arrayLength;

		// read Object: businessCode with probe
		if (buffer.get() == 0x0) {
			this.businessCode = null;
		} else {
			this.businessCode = ActivationCode.read(buffer);
		}

		// read Object [] elements with probe and count
		if (buffer.get() == 0x0) {
			this.elements = null;
		} else {
			// The length is checked against the bytes remaining, which stops a huge or negative
			// length from allocating an array.
			arrayLength = checkedLength(BufferCodec.readPackedInt(buffer), buffer);

			this.elements = new ElementKey[arrayLength];

			for (int i = 0; i < arrayLength; i++) {
				ElementKey element = ElementKey.readKey(buffer);

				this.elements[i] = element;
			}
		}

		// read Object [] [] nestedElements with probe and count
		if (buffer.get() == 0x0) {
			this.nestedElements = null;
		} else {
			arrayLength = checkedLength(BufferCodec.readPackedInt(buffer), buffer);

			this.nestedElements = new ElementKey[arrayLength][];

			for (int i = 0; i < arrayLength; i++) {
				int innerLength = checkedLength(BufferCodec.readPackedInt(buffer), buffer);

				ElementKey[] innerArray = new ElementKey[innerLength];

				for (int j = 0; j < innerLength; j++) {
					ElementKey element = ElementKey.readKey(buffer);

					innerArray[j] = element;
				}
				this.nestedElements[i] = innerArray;
			}
		}

		// read Object [] groupQuotas with probe and count
		if (buffer.get() == 0x0) {
			this.groupQuotas = null;
		} else {
			arrayLength = checkedLength(BufferCodec.readPackedInt(buffer), buffer);

			this.groupQuotas = new GroupQuota[arrayLength];

			for (int i = 0; i < arrayLength; i++) {
				GroupQuota group = (GroupQuota) AbstractRecord2.deserialize(buffer);

				this.groupQuotas[i] = group;
			}
		}

		// read int [] counts with probe and count
		if (buffer.get() == 0x0) {
			this.counts = null;
		} else {
			arrayLength = checkedLength(BufferCodec.readPackedInt(buffer), buffer);

			this.counts = new int[arrayLength];

			for (int i = 0; i < arrayLength; i++) {
				int element = BufferCodec.readIntAlt(buffer);

				this.counts[i] = element;
			}
		}
	}

	/**
	 * Every entry takes at least one byte, so a length above remaining() can't be valid. For
	 * example, 10 with only 4 bytes left throws BufferUnderflowException.
	 */
	private static int checkedLength(int length, ByteBuffer buffer) {
		if (length < 0 || length > buffer.remaining()) {
			throw new BufferUnderflowException();
		}
		return length;
	}

	@Override
	public String toString() {
		String result = super.toString();

		// add Object: businessCode
		result += "\t\t" + "businesscode4: " + this.businessCode + "\n";

		// add Object [] elements
		if (this.elements != null) {
			result += "\t\t" + "ElementKey[" + this.elements.length + "]:" + "\n";
			for (ElementKey element : this.elements) {
				result += "\t\t\t" + "var10: " + element + "\n";
			}
		}

		// add Object [] [] nestedElements
		if (this.nestedElements != null) {
			result += "\t\t" + "ElementKey[][" + this.nestedElements.length + "]:" + "\n";
			for (ElementKey[] nestedElement : this.nestedElements) {
				// Guards against null inner arrays set through the plain constructor, whereas
				// toBytes would throw on them.
				if (nestedElement != null) {
					result += "\t\t\t" + "ElementKey[" + nestedElement.length + "]:" + "\n";
					for (ElementKey element : nestedElement) {
						result += "\t\t\t\t" + "var12: " + element + "\n";
					}
				}
			}
		}

		// add Object [] groupQuotas
		if (this.groupQuotas != null) {
			result += "\t\t" + "GroupQuota[" + this.groupQuotas.length + "]:" + "\n";
			for (GroupQuota group : this.groupQuotas) {
				result += "\t\t\t" + "var13: " + group + "\n";
			}
		}

		// add int [] counts
		if (this.counts != null) {
			result += "\t\t" + "int[" + this.counts.length + "]:" + "\n";
			for (int element : this.counts) {
				result += "\t\t\t" + "var14: " + element + "\n";
			}
		}

		return result;
	}

}
