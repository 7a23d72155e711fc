/*
 * Carries an array of AbstractLink objects through SWT drag and drop or the clipboard without
 * serializing them. javaToNative keeps the array in this instance and writes only a four-byte
 * session token, and nativeToJava returns the kept array only when the token it reads back
 * matches. Subclasses supply the type names and ids.
 */
package app.ui;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public abstract class BaseLinkTransfer extends ByteArrayTransfer {
	private int sessionToken = -1;

	private AbstractLink[] links;

	@Override
	public void javaToNative(Object o, TransferData data) {
		if (((o instanceof AbstractLink[])) && (isSupportedType(data))) {
			this.links = ((AbstractLink[]) (AbstractLink[]) o);
			this.sessionToken = Math.abs((int) System.currentTimeMillis());
			super.javaToNative(
					BufferCodec.intToBytes4(this.sessionToken),
					data);
		} else {
			this.sessionToken = -1;
			this.links = null;
		}
	}

	@Override
	public Object nativeToJava(TransferData data) {
		if (isSupportedType(data)) {
			byte[] buf = (byte[]) (byte[]) super.nativeToJava(data);
			if ((buf == null) || (buf.length != 4))
				return null;
			int recv = BufferCodec.bytesToInt(buf);
			// A token from an earlier write, or from another instance, yields null instead of
			// links.
			return recv == this.sessionToken ? this.links : null;
		}
		return null;
	}
}
