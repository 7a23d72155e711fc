/*
 * Message with no fields beyond its base class; processing it calls initialize on the target,
 * which must be Initializable or the cast fails.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MarkerEntry extends AbstractMessage2 {
	@Override
	public byte getType(){ return 43; }

	public MarkerEntry(){
		
	}
	/**
	 * Initializes the given target.
	 * @param target the target, an Initializable
	 */
	@Override
	public void process(Object target) {
		((Initializable)target).initialize();
	}
	
	public MarkerEntry(ByteBuffer buffer) {
		  super(buffer);
		assert buffer != null;
	}

	@Override
	public void toBytes( ByteBuffer buffer ) {
		super.toBytes( buffer );
		assert buffer != null;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	
}
