package app.ui;

import java.nio.ByteBuffer;

/**
 * Reply carrying an optional country code, preceded by a presence byte.
 */
public class CountryPayload
	extends
	AbstractMessage2 {

	/** Object country0 */
	private CountryCode country;

	/**
	 * CONSTRUCTOR for CountryPayload
	 * 
	 * @param country
	 */
	public CountryPayload(CountryCode country) {
		this.country = country;
	}

	/**
	 * Process method for this object
	 * 
	 * @param handler
	 */
	@Override
	public void process(Object handler) {
		((CountryHandler) handler).setCountry(this.country);
	}

	/**
	 * @return the message type
	 */
	@Override
	public byte getType() {
		return 105;
	}

	@Override
	public void toBytes(ByteBuffer data) {
		super.toBytes(data);
		assert data != null;

		// write Object: country with probe
		if (this.country == null) {
			data.put((byte) 0);
		} else {
			data.put((byte) 1);
			this.country.toBytes(data);
		}
	}

	/**
	 * CONSTRUCTOR for CountryPayload
	 * 
	 * @param buffer
	 */
	public CountryPayload(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;

		// read Object: country with probe
		if (buffer.get() == 0x0) {
			this.country = null;
		} else {
			this.country = CountryCode.fromBytes(buffer);
		}
	}

	@Override
	public String toString() {
		String result = super.toString();

		// add Object: country
		result += "\t\t" + "country0: " + this.country + "\n";

		return result;
	}

}
