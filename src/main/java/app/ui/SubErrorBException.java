/*
 * Buffer-read ContextErrorException that changes nothing but the type code it reports.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SubErrorBException extends ContextErrorException {

    public SubErrorBException(ByteBuffer buffer) {
	super(buffer);
    }

    @Override
    public short getType() {
	return 1833;
    }

}
