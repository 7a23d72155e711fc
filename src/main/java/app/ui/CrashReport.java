package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A problem report: a title, the report text (usually stack traces), a level, and what the user
 * adds before it is sent: a message, e-mail addresses and comments.
 */
public class CrashReport {

	private final String title;
	private String message;
	private final byte level;
	private String userMessage;
	private String userEmail;
	private String contactEmail;
	private String recipient;
	private final List<String> comments = new ArrayList<String>();

	public CrashReport(String title, String message, byte level) {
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
