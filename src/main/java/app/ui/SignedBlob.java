/*
 * Signature block placed right after the data it signs. toBytes writes a marker byte, the data
 * length, the signature, the signers and, for the nonce form, an encrypted nonce and a second
 * signature. It does not write the data itself. parse reads this layout back and takes the data
 * from the len bytes just before the marker.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SignedBlob extends AccessProvider {

	private final int len;
	private final byte[] signature;
	private final byte[] data;
	private final byte[] encryptedNonce;
	private final byte[] secondSignature;

	private SignedBlob(ElementKey signer, ElementKey secondSigner, byte[] data,
			byte[] signature, byte[] encryptedNonce, byte[] secondSignature) {
		super(signer, secondSigner);
		assert signature != null;
		assert data != null;
		this.signature = signature;
		this.data = data;
		this.len = data.length;
		this.encryptedNonce = encryptedNonce;
		this.secondSignature = secondSignature;
	}
	
	private static SignedBlob create(ElementKey signer, ElementKey secondSigner, ByteBuffer buffer, byte[] signature,
			byte[] encryptedNonce, byte[] secondSignature) {
		byte[] data = new byte[buffer.remaining()];
		buffer.get(data);
		return new SignedBlob(signer, secondSigner, data, signature, encryptedNonce, secondSignature);
	}
	
	@Override
	public String toString() {
		return "Sig by: " + getSigner() + ", sec: " + getSecondarySigner() + ", data: " + (data==null?data:data.length) + ", sig: " + (signature==null?signature:signature.length);
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		// The nonce form needs both extra arrays and a non-empty signature. An empty signature
		// always writes marker 6, even when the nonce arrays are set.
		boolean ssl = (encryptedNonce != null && secondSignature != null && signature.length > 0);
		// marker: 6 = no signature, 8 = with nonce and second signature, 2 = plain signature
		buffer.put((signature.length == 0 ? (byte) 6
				: (ssl ? (byte) 8 : (byte) 2)));
		buffer.putInt(len);
		buffer.put(signature);
		writeSigners(buffer);
		if (ssl) {
			buffer.put(encryptedNonce);
			buffer.put(secondSignature);
		}
	}

	public static SignedBlob parse(byte marker, ByteBuffer buffer) {
		assert (marker == 2 ||
				marker == 6 ||
				marker == 8):
					"Found marker=" + marker + " for buffer pos=" + buffer.position() + ", limit=" + buffer.limit();
		boolean nodata = (marker == 6);
		boolean ssl = (marker == 8);
		// parse is called after the marker byte is read, so the marker sits one position back.
		int mark = buffer.position() - 1;
		int len = buffer.getInt();
		// The data must fit before the marker. For example, a marker at 100 with len 40 takes the
		// data from positions 60 to 100, and a len of 120 is rejected.
		if (len < 0 || len > mark) {
			throw new BufferUnderflowException();
		}
		// The signature length follows from the marker: 0 for 6, 32 for 8 and 256 for 2.
		byte[] signature = new byte[nodata ? 0 : (ssl ? 32 : 256)];
		buffer.get(signature);
		byte numSigners = buffer.get();
		ElementKey signer = null, secondSigner = null;
		// The signer count byte is 0, 1 or 2, and the keys follow in order.
		if (numSigners == 1) {
			signer = ElementKey.readKey(buffer);
		} else if (numSigners == 2) {
			signer = ElementKey.readKey(buffer);
			secondSigner = ElementKey.readKey(buffer);
		} else {
			assert numSigners == 0;
		}
		byte[] encryptedNonce = null, secondSignature = null;
		if (ssl) {
			// In the nonce form, the encrypted nonce and the second signature are 256 bytes each.
			encryptedNonce = new byte[256];
			buffer.get(encryptedNonce);
			secondSignature = new byte[256];
			buffer.get(secondSignature);
		}
		// the signed data precedes the marker byte
		ByteBuffer dup = buffer.duplicate();
		dup.position(mark - len);
		dup.limit(mark);
		ByteBuffer data = dup.slice();
		return create(signer, secondSigner, data, signature, encryptedNonce, secondSignature);
	}

}
