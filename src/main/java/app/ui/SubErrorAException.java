/*
 * ContextErrorException read from a buffer that differs only in its type code.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SubErrorAException extends ContextErrorException {

    public SubErrorAException(ByteBuffer buffer) {
	super(buffer);
    }

    @Override
    public short getType() {
	return 1835;
    }

}
