/*
 * Creates and parses secret-link codes of the form id-machine-XXXX-XXXX-XXXX. A new code encodes
 * an ElementKey's id and creating machine, plus 60 random bits, in base 32 over CODE_ALPHABET. A
 * parsed code is checked only for its shape, by isValidCode. getPrefix and getParts split the code
 * at its second dash, and readFieldCount and writeFieldCount store the code as one tagged field.
 */
package app.ui;

import java.math.BigInteger;
import java.nio.ByteBuffer;

public class SecretLinkCode extends AbstractRecord2 {
	protected static final char[] CODE_ALPHABET;
	private String code;

	public SecretLinkCode(final ElementKey id) {
		// Sixty random bits fit exactly into 12 base-32 digits, since 32^12 equals 2^60.
		final BigInteger longCode = new BigInteger(60, CryptoUtil.getSecureRandom());
		this.code = this.buildCode(id, longCode);
	}

	public SecretLinkCode(final String secretLinkCode) throws DeviceIdRequest {
		if (!isValidCode(secretLinkCode)) {
			throw new DeviceIdRequest(secretLinkCode);
		}
		this.code = secretLinkCode;
	}

	private String buildCode(final ElementKey id, final BigInteger longCode) {
		assert id.getElementType() == 39;
		final String idCode = this.encodePart(id.getId());
		final String creatingMachine = this.encodePart(id.getCreatingMachine());
		// Padding to 12 digits yields the three 4-character groups; a small value such as 5
		// becomes eleven A's followed by F.
		final String longCodeStr = this.encodeDigits(longCode, 12);
		final String[] codeParts = new String[3];
		for (int i = 0; i < codeParts.length; ++i) {
			codeParts[i] = longCodeStr.substring(i * 4, (i + 1) * 4);
		}
		return idCode + "-" + creatingMachine + "-" + StringUtil.join(codeParts, '-');
	}

	private String encodePart(int id) {
		long n = id;
		// map negative ids into the range above Integer.MAX_VALUE
		if (n < 0L) {
			// Example: -1 maps to 2147483648 and Integer.MIN_VALUE maps to 4294967295, so negative
			// ids never collide with non-negative ones and every value fits in 7 base-32 digits.
			n = -n + 2147483647L;
		}
		final BigInteger bigId = BigInteger.valueOf(n);
		// A minimum of one digit makes id 0 encode as A instead of an empty string.
		return this.encodeDigits(bigId, 1);
	}

	private String encodeDigits(BigInteger nonce, final int minDigitCount) {
		final StringBuilder digits = new StringBuilder();
		final BigInteger base = BigInteger.valueOf(SecretLinkCode.CODE_ALPHABET.length);
		// Digits are produced least significant first and reversed at the end; for example, 33 =
		// 1*32 + 1 yields B then B, giving BB.
		while (!nonce.equals(BigInteger.ZERO)) {
			final BigInteger div = nonce.divide(base);
			final int index = nonce.remainder(base).intValue();
			digits.append(SecretLinkCode.CODE_ALPHABET[index]);
			nonce = div;
		}
		// Padding is appended before the reverse, so the A's become leading digits.
		while (digits.length() < minDigitCount) {
			digits.append(SecretLinkCode.CODE_ALPHABET[0]);
		}
		return digits.reverse().toString();
	}

	public static boolean isValidCode(final String secretLinkCode) {
		if (secretLinkCode == null) {
			return false;
		}
		final String[] parts = secretLinkCode.split("-");
		// The length checks mirror buildCode: 1 to 7 characters for each encoded int and exactly 4
		// for each random group.
		return parts.length == 5 && hasLengthBetween(parts[0], 1, 7) && hasLengthBetween(parts[1], 1, 7) && parts[2].length() == 4 && parts[3].length() == 4 && parts[4].length() == 4;
	}

	private static boolean hasLengthBetween(final String part, final int minLength, final int maxLength) {
		return part.length() >= minLength && part.length() <= maxLength;
	}

	public String getPrefix() {
		final int firstDash = this.code.indexOf("-");
		final int secondDash = this.code.indexOf("-", firstDash + 1);
		// For A-B-CCCC-DDDD-EEEE this returns A-B.
		return this.code.substring(0, secondDash);
	}

	public VersionedKey getParts() {
		final int firstDash = this.code.indexOf("-");
		final int secondDash = this.code.indexOf("-", firstDash + 1);
		// The key's two strings are the prefix before the second dash and the tail after it, which
		// is CCCC-DDDD-EEEE, 14 characters long.
		return new StrongKeyCipher(this.code.substring(0, secondDash), this.code.substring(secondDash + 1, this.code.length()));
	}

	public String getCode() {
		return this.code;
	}

	@Override
	public String toString() {
		return this.code;
	}
	
	@Override
	public short getType() {
		return 7706;
	}
	
	/**
	 * Leaves code null until readFieldCount sets it.
	 */
	public SecretLinkCode() {
    }

	@Override
    public int readFieldCount(ByteBuffer buffer) {
        final int version = super.readFieldCount(buffer);
        // Each field is read as an unsigned-short length, an int tag and a payload; the code's tag
        // is read as chars, and any other tag goes to addExtra.
        final byte count = buffer.get();
        for (int i = 0; i < count; ++i) {
            final int length = BufferCodec.readUnsignedShort(buffer);
            final int tag = buffer.getInt();
            final int pos = buffer.position();
            switch (tag) {
                case 3059181:
                	this.code = BufferCodec.readChars(buffer);
                    break;
                default:
                    this.addExtra(buffer, length, tag, version);
                    break;
            }
            // readExtra receives the payload's start position and length after every field, known
            // or not.
            this.readExtra(buffer, pos, length, tag);
        }
        return version + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer) {
        final int version = super.writeFieldCount(buffer);
        byte count = 0;
        // The count byte is reserved first and written through writeCountedExtras once the extras
        // are counted; a null code writes no field.
        final int countPos = this.reserveByte(buffer);
        if (this.code != null) {
            ++count;
            // The length slot reserved with the tag is patched once the chars have been written.
            final int pos = this.reserveLength(buffer, 3059181);
            BufferCodec.putChars(this.code, buffer);
            this.patchLength(buffer, pos);
        }
        this.writeCountedExtras(buffer, count, countPos, version);
        return version + 1;
	}

	static {
		// The alphabet has 32 characters, so each digit carries 5 bits; it contains no I, O, 0 or
		// 1.
		final StringBuilder sb = new StringBuilder("ABCDEF");
		sb.append("GHJKLM");
		sb.append("NPQRST");
		sb.append("UVWXYZ");
		sb.append("234567");
		sb.append("89");
		CODE_ALPHABET = sb.toString().toCharArray();
	}
}
