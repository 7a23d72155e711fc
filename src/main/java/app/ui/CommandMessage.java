/*
 * Encodes and decodes a flagged message that carries optional command, host, path, domain, user
 * name, token, hash, label and last-modified fields. Reading walks a count-prefixed list of
 * entries, each with a length and an int key, and fills the field for that key. Writing emits only
 * the non-null fields, each wrapped by beginField and endField, and closes with endFields. Both
 * sides must use the same key and codec for each field. Both methods return the superclass's field
 * count plus one.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CommandMessage extends FlaggedMessage {
	private String command;
	private String host;
	private String path;
	private String domain;
	private String username;
	private String token;
	private Long lastModified;
	private String hash;
	private String label;

	public CommandMessage() {
		super(false,true);
	}

	@Override
    public short getType() {
		return 2980;
	}

	@Override
    public int readFieldCount(ByteBuffer buffer) {
        int nFields = super.readFieldCount(buffer);
        // The entry count is one signed byte, so a stored value above 127 reads as negative and
        // the loop runs zero times.
        byte nReadFields = buffer.get();
        for (int i = 0; i < nReadFields; i++) {
            // Each entry starts with an unsigned-short length and an int key; the position after
            // the key marks where the value begins, and finishField receives it with the length.
            int nBytes = BufferCodec.readUnsignedShort(buffer);
            int nameOffset = buffer.getInt();
            int position = buffer.position();
            switch (nameOffset) {
            // Each known key fills one field, read with the codec writeFieldCount used for that
            // key: chars for strings, a long for lastModified.
            case 1491319626:
                this.path = BufferCodec.readChars(buffer);
                break;
            case -1005400924:
                this.domain = BufferCodec.readChars(buffer);
                break;
            case -265713450:
                this.username = BufferCodec.readChars(buffer);
                break;
            case 55126294:
                this.lastModified = BufferCodec.readLong(buffer);
                break;
            case 950394699:
                this.command = BufferCodec.readChars(buffer);
                break;
            case 110541305:
                this.token = BufferCodec.readChars(buffer);
                break;
             case -48940800:
                    this.hash = BufferCodec.readChars(buffer);
                    break;
             case 2022412465:
                 this.host = BufferCodec.readChars(buffer);
                 break;
             case -1464230928:
                 this.label = BufferCodec.readChars(buffer);
                 break;

            default:
                // A key this class does not know goes to readUnknownField with the entry's length,
                // its key and the superclass field count.
                this.readUnknownField(buffer, nBytes, nameOffset, nFields);

            }
            // Runs after every entry, known or unknown, with the value's start position and
            // declared length.
            this.finishField(buffer, position, nBytes, nameOffset);
        }

        return nFields + 1;

    }

	@Override
    public int writeFieldCount(ByteBuffer buffer) {
		int nFields = super.writeFieldCount(buffer);
		// Kept as a byte to match the one-byte count that readFieldCount reads back; with nine
		// fields it cannot overflow.
		byte nWrittenFields = 0;
        // Runs before any field is written; the returned position goes to endFields with the final
        // count, which is known only after every field has been checked.
        int position = this.beginFields(buffer);
        
        // A null field writes no entry and reads back as null; with only path and token set, two
        // entries are written and nWrittenFields ends at 2.
        if (this.path != null) {
        	nWrittenFields++;
        	int offset = this.beginField(buffer, 1491319626);
        	BufferCodec.putChars(this.path, buffer);
        	this.endField(buffer, offset);
        }
        if (this.command != null) {
        	nWrittenFields++;
        	int offset = this.beginField(buffer, 950394699);
        	BufferCodec.putChars(this.command, buffer);
        	this.endField(buffer, offset);
        }
        if (this.host != null) {
        	nWrittenFields++;
        	int offset = this.beginField(buffer, 2022412465);
        	BufferCodec.putChars(this.host, buffer);
        	this.endField(buffer, offset);
        }
        if (this.hash != null) {
        	nWrittenFields++;
        	int offset = this.beginField(buffer, -48940800);
        	BufferCodec.putChars(this.hash, buffer);
        	this.endField(buffer, offset);
        }
        if (this.label != null) {
        	nWrittenFields++;
        	int offset = this.beginField(buffer, -1464230928);
        	BufferCodec.putChars(this.label, buffer);
        	this.endField(buffer, offset);
        }
        if (this.domain != null) {
        	nWrittenFields++;
        	int offset = this.beginField(buffer, -1005400924);
        	BufferCodec.putChars(this.domain, buffer);
        	this.endField(buffer, offset);
        }
        if (this.lastModified != null) {
        	nWrittenFields++;
        	int offset = this.beginField(buffer, 55126294);
        	BufferCodec.putLong(this.lastModified, buffer);
        	this.endField(buffer, offset);
        }
        if (this.token != null) {
        	nWrittenFields++;
        	int offset = this.beginField(buffer, 110541305);
        	BufferCodec.putChars(this.token, buffer);
        	this.endField(buffer, offset);
        }
        if (this.username != null) {
        	nWrittenFields++;
        	int offset = this.beginField(buffer, -265713450);
        	BufferCodec.putChars(this.username, buffer);
        	this.endField(buffer, offset);
        }
        
        this.endFields(buffer, nWrittenFields,position,nFields);
		return nFields+1;
	}
}
