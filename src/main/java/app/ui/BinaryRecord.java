/*
 * Abstract base for binary messages that passes construction and serialization straight to
 * AbstractProcessableMessage and adds no fields of its own.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class BinaryRecord extends AbstractProcessableMessage {

    public BinaryRecord() {
        super();
    }

    public BinaryRecord(ByteBuffer aBuffer) {
        super(aBuffer);
    }

    @Override
    public void toBytes(ByteBuffer aBuffer) {
        super.toBytes(aBuffer);
    }

}
