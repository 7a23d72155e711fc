package app.ui;

import java.nio.ByteBuffer;

public class SubErrorCException extends ContextErrorException {

    public SubErrorCException(ByteBuffer buffer) {
	super(buffer);
    }

    /** The error that refuses the given plan code. */
    public SubErrorCException(ActivationCode context) {
	super(context);
    }

    @Override
    public short getType() {
	// Overrides the parent code so the subtype survives decoding.
	return 1834;
    }

}
