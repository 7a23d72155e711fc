/*
 * File-name exception with wire type 2410 that adds a name and a validity flag to its serialized
 * custom data. Both message getters resolve one resource key with the name as argument.
 */
package app.ui;

import java.nio.ByteBuffer;

public class InvalidIdentityNameException extends InvalidFileNameException {
	
    @Override
	public short getType() {
		return 2410;
	}

	@Override
	protected void skipCustomData(ByteBuffer in, final int size) {
		
		// A leading 1 marks data written by writeCustomData; the name and flag are read, and
		// nothing is passed to the superclass.
		if (in.get() == 1) {
			name = BufferCodec.readString(in);
			valid = BufferCodec.readBoolean(in);
			return;
		}
		
		// Any other marker hands the rest to the superclass, with the size one less because the
		// marker byte is already consumed.
		super.skipCustomData(in, size - 1);
		
	}

	@Override
	protected void writeCustomData(ByteBuffer out) {
		out.put((byte) 1);
		
		// note: this is a variable-size object
		BufferCodec.putString(name, out);

		// fixed size: 1
		BufferCodec.putBoolean(valid, out);
		
	}

	public InvalidIdentityNameException() {
		super();
	}
	
	public InvalidIdentityNameException(boolean valid, String name) {
		this.name = name;
		this.valid = valid;
	}
    
    @Override
    public String getMessage() {
    	return Messages.translate("InvalidIdentityNameException.Message", LocaleConstants.DEFAULT, new Object[]{name});
    }
    
    @Override
    public String getLocalizedMessage() {
    	return Messages.getString("InvalidIdentityNameException.Message", name);
    }
    
	private String name;
    private boolean valid;

}
