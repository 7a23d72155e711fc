/*
 * Error carrying an ActivationCode; the subclasses reuse this encoding and change only the type
 * code.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ContextErrorException extends SerializableException {

    public ContextErrorException(ByteBuffer buffer) {
	super(buffer);
    }

    /** The error that names the given plan code. */
    public ContextErrorException(ActivationCode context) {
	this.context = context;
    }

  @Override
  protected void skipCustomData(ByteBuffer buffer, int dataSize) {
	// A leading 1 means an ActivationCode follows; any other byte passes the remaining dataSize -
	// 1 bytes, one less because the marker is already read, to the base skip.
	if (buffer.get() == 1) {
	    context = ActivationCode.read(buffer);
	} else {
	    super.skipCustomData(buffer, dataSize - 1);
	}
    }

  @Override
  protected void writeCustomData(ByteBuffer buffer) {
	buffer.put((byte) 1);
	context.toBytes(buffer);
    }

    @Override
    public short getType() {
	return 1832;
    }

    public ActivationCode getContext() {
	return context;
    }

    private ActivationCode context;


}
