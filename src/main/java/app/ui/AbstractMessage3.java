/*
 * Abstract message base that adds no state of its own: both constructors and serialization defer
 * entirely to AbstractProcessableMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class AbstractMessage3 extends AbstractProcessableMessage {

    public AbstractMessage3() {
        super();
    }

    public AbstractMessage3(ByteBuffer bb) {
        super(bb);
    }

    @Override
    public void toBytes(ByteBuffer bb) {
        super.toBytes(bb) ;
    }

}
