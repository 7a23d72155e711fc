/*
 * Error that carries a group count and a group limit, written as a version byte followed by two
 * ints, the count first. Both message methods format only the count.
 */
package app.ui;

import java.nio.ByteBuffer;

public class GroupsLimitExceededException extends SerializableException {

    public GroupsLimitExceededException(ByteBuffer buffer) {
	super(buffer);
    }

    public GroupsLimitExceededException() {

    }

  @Override
  protected void skipCustomData(ByteBuffer buffer, int dataSize) {
	// When the first byte equals VERSION, the count and then the limit follow. Any other byte
	// hands the rest of the data, dataSize - 1 bytes after the version byte, to the base skip, and
	// neither field is read.
	if (buffer.get() == VERSION) {
	    groupCount = buffer.getInt();
	    groupLimit = buffer.getInt();
	} else {
	    super.skipCustomData(buffer, dataSize - 1);
	}
    }

  @Override
  protected void writeCustomData(ByteBuffer buffer) {
	buffer.put(VERSION);
	buffer.putInt(groupCount);
	buffer.putInt(groupLimit);
    }

    @Override
    public short getType() {
	return 1837;
    }

    private final byte VERSION = 1;

    private int groupLimit;

    private int groupCount;

    public String getMessage() {

	String messageString = Messages.translate(
		"GroupsLimitExceededException.Message",
		LocaleConstants.DEFAULT, this.groupCount);

	return messageString;
    }

    @Override
    public String getLocalizedMessage() {
	return Messages.getString("GroupsLimitExceededException.Message",
		this.groupCount);
    }

}
