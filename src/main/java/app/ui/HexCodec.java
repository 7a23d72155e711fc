package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A codec converting between byte[] and a hex encoded String
 *
 *
 */
public class HexCodec
{
	/**
	 * The lower case hex digits
	 */
	protected final byte[] hexDigits =
	{
	        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
	};

	/**
	 * In an "inverse" table for quickly decoding hex string into byte[] with minimum fuss.
	 */
	protected final byte[] decodeTable = new byte[128];

	/**
	 * Fill the decodeTable, accepting upper case digits too
	 */
	protected void initTables()
	{
		for (int i = 0; i < hexDigits.length; ++i)
		{
			// Each digit character maps to its value; all other entries stay 0, so invalid
			// characters decode silently as 0.
			decodeTable[hexDigits[i]] = (byte) i;
		}
		// Upper case letters are copied from the lower case entries so decoding is case
		// insensitive.
		decodeTable['A'] = decodeTable['a'];
      decodeTable['B'] = decodeTable['b'];
      decodeTable['C'] = decodeTable['c'];
      decodeTable['D'] = decodeTable['d'];
      decodeTable['E'] = decodeTable['e'];
      decodeTable['F'] = decodeTable['f'];
	}

	/**
	 * Initializes the hex codec and builds the inverse lookup table.
	 */
	public HexCodec()
	{
		// initialize the decodeTable for quickly turning hex into byte[]
		initTables();

	}

	public int encode(byte[] bytes, int position, int maxPosition, OutputStream output) throws IOException
	{
		/*
		 * the least sigificant digit on the right is the last to be sent, i.e. in 0xab, a is sent first.
		 */
		for (int i = position; i < position + maxPosition; i++)
		{
			final int e = bytes[i] & 0xFF;
			// The high nibble is written first; for example, 0xAB gives 'a' then 'b'.
			output.write(hexDigits[e >>> 4]);
			output.write(hexDigits[e & 0x0F]);
		}
		// Two characters are written per byte, so 3 bytes give 6.
		return maxPosition * 2; // 1 char for each half byte
	}

	/**
	 * Is this character considered whitespace (not significant)
	 *
	 * @param ch
	 * @return true on whitespace
	 */
	private boolean isWhitespace(final char ch)
	{
		return (ch == '\n') || (ch == '\r') || (ch == '\t') || (ch == ' ');
	}

	/**
	 * Read a string of hex digits, ignoring whitespace, and write the decoded bytes to output.
	 *
	 * @param hexString
	 *          hex encoded string
	 * @param output
	 *          stream receiving the decoded bytes
	 * @return number of decoded bytes
	 */
	public int decode(final String hexString, OutputStream output) throws IOException
	{
		int nBytes = 0;
		/*
		 * Skip any ending whitespace characters.
		 */
		int end = hexString.length();
		// Trailing whitespace is trimmed first so the loop cannot start a byte on padding.
		while (end > 0 && isWhitespace(hexString.charAt(end - 1)))
		{
			end--;
		}

		int position = 0;
		while (position < end)
		{
			while (position < end && isWhitespace(hexString.charAt(position)))
				position++;
			// A character at 128 or above throws ArrayIndexOutOfBoundsException. An odd digit
			// count makes the second charAt read past the end, or past trimmed whitespace.
			final byte highNibble = decodeTable[hexString.charAt(position++)];

			while (position < end && isWhitespace(hexString.charAt(position)))
				position++;
			// The high nibble shifts left by four; for example, "ab" gives 0xAB. Only the low 8
			// bits are written.
			output.write(highNibble << 4 | decodeTable[hexString.charAt(position++)]);

			nBytes++;
		}
		return nBytes;
	}

	/**
	 * The hex digits of the given bytes, as ASCII bytes.
	 */
	public static byte[] encode(byte[] data)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
		try
		{
			new HexCodec().encode(data, 0, data.length, out);
		} catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/**
	 * The bytes written as hex digits in the given string.
	 */
	public static byte[] decode(String hexString)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream(hexString.length() / 2);
		try
		{
			new HexCodec().decode(hexString, out);
		} catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
