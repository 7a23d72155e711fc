package app.ui;

import java.nio.ByteBuffer;

/**
 * A business plan or licence code as entered by the user.
 */
public class PlanCode {
	private final String code;

	public PlanCode(String code) {
		this.code = code;
	}

	public static PlanCode read(ByteBuffer buffer) {
		return new PlanCode(WireCodec.readString(buffer));
	}

	public static PlanCode fromBuffer(ByteBuffer buffer) {
		return read(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		WireCodec.writeString(code, buffer);
	}

	public String toDisplayString() {
		return code;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PlanCode && code.equals(((PlanCode) o).code);
	}

	@Override
	public int hashCode() {
		return code.hashCode();
	}

	@Override
	public String toString() {
		return code;
	}
}
