/*
 * File name exception, type 2409, that also carries the minimum length, written as custom data and
 * shown in its messages.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Exception that could be thrown because file name is shorter than minimum required
 *
 */
public class NameTooShortException extends InvalidFileNameException{

	private int minLength;

	public NameTooShortException(int minLength){
		super();
		this.minLength = minLength;
	}

	public NameTooShortException(){
		super();
	}

	@Override
	public short getType() {
		return 2409;
	}

	@Override
	protected void skipCustomData(ByteBuffer in, int a) {
		// A marker byte of 1 means the minimum length follows; any other byte passes the remaining
		// count, one less, to the parent.
		if(in.get()==1){
			this.minLength = in.getInt();
		} else{
			super.skipCustomData(in, a-1);
		}
	}

	@Override
	protected void writeCustomData(ByteBuffer out) {
		// Same layout that skipCustomData reads: marker byte 1, then a four-byte int.
		out.put((byte)1);
		out.putInt(minLength);
	}

	@Override
	public String getMessage() {
		return Messages.translate("NameTooShortException.Message",  //$NON-NLS-1$
				LocaleConstants.DEFAULT,minLength);
	}

    @Override
    public String getLocalizedMessage() {
        return Messages.getString("NameTooShortException.Message",  //$NON-NLS-1$
                minLength);
    }

}
