package app.ui;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *  File Layout
 * [flag: 1][key: 4][bodyLength: 4][body: bodyLength]
 *
 * Flag 1: body is [length: 4][mode: 1][payload: .. ]; mode 0 or 2 keeps the payload,
 * other modes drop it.
 * Flag 2: the whole body is the payload.
 */
public class FileEntry {
	private int key;
	private byte[] value;

	public FileEntry(int key, byte[] value) {
		this.key = key;
		this.value = value;
	}

	public FileEntry(FileInputStream in) throws IOException {
		byte[] head = new byte[9];

		int count = 0;
		while (count < head.length) {
			int read = in.read(head, count, head.length - count);
			if (read == -1) break;
			count += read;
		}
		// An empty read at an entry boundary is a normal end of file.
		if (count == 0) {
			assert in.read() == -1; // no leftover data allowed
			throw new EOFException();
		}
		// A header that is only partly there means the file was cut off.
		if (count < head.length) throw new CorruptFileException();

		if (head[0] != 1 && head[0] != 2) throw new CorruptFileException(BufferCodec.toHexString(head));

		try {
			key = BufferCodec.toInt(head, 1, 4);

			// The body length comes from the file; a negative value makes the allocation throw.
			byte[] body = new byte[BufferCodec.toInt(head, 5, 4)];
			// A single read is used, so a short read is treated as end of file.
			count = in.read(body);
			if (count < body.length) {
				assert in.read() == -1; // no leftover data allowed
				throw new EOFException();
			}

			if (head[0] == 1) {
				// Flag-1 bodies carry their own 4-byte length and a 1-byte mode ahead of the
				// payload.
				if (body[4] == 2 || body[4] == 0) {
					// skip length and mode bytes
					byte[] res = new byte[body.length - 5];
					System.arraycopy(body, 5, res, 0, res.length);
					value = res;
				} else {
					// unknown mode: drop the data
					value = new byte[0];
				}
			} else {
				value = body;
			}
		} catch (IOException e) {
			throw new CorruptFileException(e);
		} catch (IllegalArgumentException e) {
			throw new CorruptFileException(e);
		} catch (NegativeArraySizeException e) {
			throw new CorruptFileException(e);
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new CorruptFileException(e);
		}
	}

	public int getKey() {
		return key;
	}

	public byte[] getValue() {
		// An empty value, which is also what dropped modes produce, is reported as null.
		return value.length == 0 ? null : value;
	}

	/** @param useEncryption If true, mode 0 is written; otherwise non-empty values get mode 2. */
	public void writeTo(FileOutputStream out, boolean useEncryption) throws IOException {
		out.write(1);
		out.write(BufferCodec.intToBytes4(key));
		// The same value fills bodyLength and the body's own length field: payload plus 4 length
		// bytes plus 1 mode byte. Example: a 10-byte value gives 15.
		out.write(BufferCodec.intToBytes4(value.length + 4 + 1)); // recordLength
		out.write(BufferCodec.intToBytes4(value.length + 4 + 1)); // recordLength

		if (!useEncryption && value.length != 0) {
			// Mode 2 marks a non-empty value written without encryption.
			out.write(2);
		} else {
			out.write(0);
		}

		out.write(value);
	}
}
