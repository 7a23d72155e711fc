/*
 * SerializableException read from a ByteBuffer by its superclass and identified by type code
 * 0x16b1.
 */
package app.ui;

import java.nio.ByteBuffer;

public class TypedMessage3 extends SerializableException {

    public TypedMessage3(ByteBuffer bb) {
        super(bb);
    }
    
    @Override
    public short getType() {
        return(0x16b1) ;
    }
    
}
