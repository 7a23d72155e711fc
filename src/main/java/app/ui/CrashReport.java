package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A problem report: a title, the report text (usually stack traces), a level, and what the user
 * adds before it is sent: a message, e-mail addresses and comments. Type 2986, the report the
 * MONITORING messages carry to the servers.
 */
public class CrashReport extends FlaggedMessage {

	private String title;
	private String message;
	private byte level;
	private String userMessage;
	private String userEmail;
	private String contactEmail;
	private String recipient;
	private final List<String> comments = new ArrayList<String>();

	/** For decoding; the fields are read by readFieldCount. */
	public CrashReport() {
	}

	public CrashReport(String title, String message, byte level) {
		super(true);
		this.title = title;
		this.message = message;
		this.level = level;
	}

	public CrashReport(String title, String message) {
		this(title, message, (byte) 50);
	}

	/** A report of the given throwables, their stack traces being the text. */
	public CrashReport(String title, Throwable[] throwables, byte level) {
		this(title, StackTraces.formatThrowables(throwables), level);
	}

	/** A report of one throwable, titled by it. */
	public CrashReport(Throwable throwable, byte level) {
		this(throwable.getClass().getSimpleName(), new Throwable[] { throwable }, level);
	}

	/** A report with a short hint as title; the stack trace of throwable, if any, follows message. */
	public CrashReport(String hint, String message, Throwable throwable) {
		this(hint, throwable == null ? message : message + "\n" + StackTraces.formatThrowables(throwable), (byte) 50);
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/** The user's own description of the problem, and the address given with it. */
	public void setUserMessage(String userMessage, String email) {
		this.userMessage = userMessage;
		this.userEmail = email;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public void addComment(String comment, String author) {
		comments.add(author == null ? comment : author + ": " + comment);
	}

	@Override
	public short getType() {
		return 2986;
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int fieldCount = super.readFieldCount(buffer);
		byte fields = buffer.get();
		for (int i = 0; i < fields; i++) {
			int length = BufferCodec.readUnsignedShort(buffer);
			int tag = buffer.getInt();
			int start = buffer.position();
			switch (tag) {
				case 110371416:
					title = BufferCodec.readChars(buffer);
					break;
				case 954925063:
					message = BufferCodec.readChars(buffer);
					break;
				case 102865796:
					level = BufferCodec.readByte(buffer);
					break;
				case 653058492:
					userMessage = BufferCodec.readChars(buffer);
					break;
				case 315299473:
					userEmail = BufferCodec.readChars(buffer);
					break;
				case 1253690204:
					contactEmail = BufferCodec.readChars(buffer);
					break;
				case 820081177:
					recipient = BufferCodec.readChars(buffer);
					break;
				case -602415628:
					for (int size = BufferCodec.readPackedInt(buffer); size > 0; size--) {
						comments.add(BufferCodec.readChars(buffer));
					}
					break;
				default:
					addExtra(buffer, length, tag, fieldCount);
			}
			readExtra(buffer, start, length, tag);
		}
		return fieldCount + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int fieldCount = super.writeFieldCount(buffer);
		byte fields = 0;
		int countPosition = reserveByte(buffer);
		fields += putText(buffer, 110371416, title);
		fields += putText(buffer, 954925063, message);
		fields++;
		int start = reserveLength(buffer, 102865796);
		BufferCodec.putByte(level, buffer);
		patchLength(buffer, start);
		fields += putText(buffer, 653058492, userMessage);
		fields += putText(buffer, 315299473, userEmail);
		fields += putText(buffer, 1253690204, contactEmail);
		fields += putText(buffer, 820081177, recipient);
		fields++;
		start = reserveLength(buffer, -602415628);
		BufferCodec.putPackedInt(comments.size(), buffer);
		for (String comment : comments) {
			BufferCodec.putChars(comment, buffer);
		}
		patchLength(buffer, start);
		writeCountedExtras(buffer, fields, countPosition, fieldCount);
		return fieldCount + 1;
	}

	/** Writes a text field unless the text is null; returns the number of fields written. */
	private int putText(ByteBuffer buffer, int tag, String text) {
		if (text == null) {
			return 0;
		}
		int start = reserveLength(buffer, tag);
		BufferCodec.putChars(text, buffer);
		patchLength(buffer, start);
		return 1;
	}

	/** The whole report as text. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(title).append(" (level ").append(level).append(")\n");
		if (recipient != null) {
			sb.append("Recipient: ").append(recipient).append('\n');
		}
		if (userEmail != null) {
			sb.append("User email: ").append(userEmail).append('\n');
		}
		if (contactEmail != null) {
			sb.append("Contact email: ").append(contactEmail).append('\n');
		}
		if (userMessage != null) {
			sb.append("User message: ").append(userMessage).append('\n');
		}
		for (String comment : comments) {
			sb.append("Comment: ").append(comment).append('\n');
		}
		sb.append(message);
		return sb.toString();
	}
}
