/*
 * A user-facing exception that carries an optional title, a reportable flag, a recipient and a
 * list of sub-exceptions. addSubException adds a child and also copies that child's own children
 * into the list. getMessage merges the own messages and cause messages of this exception and its
 * children into one text. getDisplayTitle picks the best short label, and getFeedbackCause and
 * hasSpecialCause search cause chains.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class UserException extends Exception
{
	private String title;
	/**
	 * Defaults to true. Constructors that take a flag override it, and addSubException can only
	 * raise it.
	 */
	private boolean reportable = true;
	private String recipient;
	private ArrayList<UserException> children;
	
	public UserException(String title, String message, Throwable cause)
	{
		this(title, message, cause, true);
	}
	
	public UserException(String title, String message, Throwable cause, boolean reportable)
	{
		super(message, cause);
		this.title = title;
		assert title != null;
		this.reportable = reportable;
	}
	
	public UserException(CharCodeException e)
	{
		// With a character, this builds the invalid-letter text and names a space as whitespace,
		// so it is not shown blank. Without one, it builds the invalid-length text with the byte
		// value 4.
		this(e.hasCharacter() ?
				Messages.getString("Error.Key.Invalid.Letter", 
						String.valueOf(e.getCharacter()).equals(" ")
						? Messages.getString("Error.KeyOrPassword.Whitespace")
						: e.getCharacter())
				: Messages.getString("Error.Key.Invalid.Length", Byte.valueOf((byte) 4)));
	}
	
	public UserException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	public UserException(String message, Throwable cause, boolean reportable)
	{
		super(message, cause);
		this.reportable = reportable;
	}
	
	public UserException(String title, String message, boolean reportable)
	{
		// The title is set after delegation because this(...) must come first; the two-argument
		// constructor leaves it null.
		this(message, reportable);
		this.title = title;
	}
	
	public UserException(String message)
	{
		super(message);
	}
	
	public UserException(String message, boolean reportable)
	{
		super(message);
		this.reportable = reportable;
	}
	
	public UserException(String message, boolean reportable, String recipient)
	{
		this(message, reportable);
		this.recipient = recipient;
	}
	
	public UserException(UserException e)
	{
		// The copy takes e's own message, not the merged getMessage text, and keeps e as its
		// cause.
		this(e.getOwnMessage(), e, e.isReportable());
	}
	
	public UserException(Throwable cause)
	{
		super(null, cause);
	}
	
	public UserException(Throwable cause, boolean reportable)
	{
		super(null, cause);
		this.reportable = reportable;
	}
	
	public UserException()
	{
		this((String)null);
	}
	
	public String getTitle()
	{
		// A null title falls back to the generic feedback title.
		return title != null ? title : Messages.getString("Error.FeedbackFacade.Feedback");
	}
	
	public boolean isReportable()
	{
		return reportable;
	}
	
	public void setReportable(boolean reportable)
	{
		this.reportable = reportable;
	}
	
	public boolean hasSpecialCause()
	{
		//TODO should this also check for caches?
		
		Throwable cur = this;
		// The counter stops the walk after 100 causes, so a cyclic cause chain cannot loop
		// forever. Because the check runs before the instanceof test, a 101st cause is never
		// examined.
		for (int i = 0;;) {
			cur = cur.getCause();
                        if (cur != null) {} else break;
			if (i++ >= 100)
				break;
			
			if (cur instanceof ElementsMessage)
				return true;
		}
		
		return false;
	}
	
	/** Returns the first ExpiringException found in the cause chain of this exception,
	 * or else in the cause chains of its sub-exceptions.
	 * An AbstractCheckedException in a cause chain is wrapped into a new ExpiringException.
	 */
	public ExpiringException getFeedbackCause()
	{
		// Searches its own cause chain first, then each child in insertion order, recursively; the
		// first match wins.
		ExpiringException setDateFailed = asFeedbackCause(getCause());
		if (setDateFailed != null)
			return setDateFailed;
		if (children != null)
			for (UserException child: children) {
				ExpiringException found = child.getFeedbackCause();
				if (found != null)
					return found;
			}
		return null;
	}
	
	private ExpiringException asFeedbackCause(Throwable cur)
	{
		if (cur == null)
			return null;
		
		if (cur instanceof ExpiringException)
			return (ExpiringException)cur;
                    
                    // Each call creates a new wrapper, so repeated calls never return the same
                    // object in this case.
                    if (cur instanceof AbstractCheckedException)
                        return new ExpiringException(cur);
		
		final Throwable cause = cur.getCause();
		
		// Stops at a cause that returns itself as its own cause.
		if (cause == cur)
			return null;
		
		return asFeedbackCause(cause);
	}
	
	/**
	 * Returns true when any child, or any child's descendant, is reportable.
	 */
	public boolean hasReportableChild()
	{
		if (children != null)
			for (UserException child: children)
				if (child.isReportable() || child.hasReportableChild())
					return true;
		
		return false;
	}
	
	public void ignore()
	{
		// Only walks the children; on this class it changes no state.
		if (children != null)
			for (UserException child: children)
				child.ignore();
	}
	
	public String getOwnMessage()
	{
		return super.getMessage();
	}
	
	private String getCauseMessage()
	{
		final Throwable cause = getCause();
		
		String str = null;
		if (cause instanceof UserException) {
			// For a UserException cause, the text comes from that exception's cause, skipping its
			// own message. An empty string counts as no message.
			str = ((UserException)cause).getCauseMessage();
		} else if (cause != null)
			str = cause.getLocalizedMessage();
		
		if (str != null && str.length() > 0)
			return str;
		else
			return null;
	}
	
	@Override
	public String getMessage()
	{
		// HashSets drop duplicate texts, but their iteration order is unspecified, so the order of
		// lines in the result is not fixed.
		HashSet<String> messages = new HashSet<String>();
		HashSet<String> reasons = new HashSet<String>();
		collect(messages, reasons, this);
		if (children != null)
			for (UserException child: children)
				collect(messages, reasons, child);
		
		String msg = join(null, messages);
		
		// There are three outcomes. No reasons gives the messages, or else a generic text. Reasons
		// without messages gives the reasons alone. Both give the messages, a blank line, then the
		// reasons; for example, messages {"Upload failed"} and reasons {"Disk full"} become
		// "Upload failed", two newlines, then the reason text.
		if (reasons.isEmpty())
			return msg != null ? msg : Messages.getString("Error.FeedbackException.UnspecifiedProblem");
		else if (msg == null)
			return join(null, reasons);
		
		final String reason = buildReasons(reasons);
		
		return msg + "\n\n" + reason; //$NON-NLS-1$
	}
	
	private String buildReasons(HashSet<String> reasons)
	{
		String reason = null;
		
		// A single reason fills the reason template; two or more get a heading, then one reason
		// per line.
		if (reasons.size() == 1)
			reason = Messages.getString("Error.dialog.Reason", reasons.iterator().next());
		else
			reason = Messages.getString("Error.FeedbackException.Reasons") + "\n" + join(null, reasons);
		
		return reason;
	}
	
	private String join(String result, HashSet<String> values)
	{
		for (String msg: values) {
			// The first value seeds the text, and each later one is appended after a newline.
			if (result == null)
				result = msg;
			else
				result = result + '\n' + msg;
		}
		return result;
	}

	private void collect(HashSet<String> messages, HashSet<String> reasons, UserException e)
	{
		if (e.getOwnMessage() != null)
			messages.add(e.getOwnMessage());
		
		if (e.getCauseMessage() != null)
			reasons.add(e.getCauseMessage());
	}
	
	public synchronized void addSubException(UserException e)
	{
		assert e != this : e;
		
		if (children == null)
			children = new ArrayList<UserException>();
		
		// One reportable sub-exception makes this one reportable; adding never clears the flag.
		reportable |= e.isReportable();
		
		children.add(e);
		// Grandchildren are copied only at add time, so children added to e later are not seen
		// here.
		if (e.children != null)
			for (UserException grandChild: e.children) {
				assert grandChild != this;
				children.add(grandChild);
			}
	}
	
	public String getDisplayTitle()
	{
		// The label falls back in order: title, own message, cause message, cause class name, then
		// a generic text.
		if (title != null)
			return title;
		if (getOwnMessage() != null)
			return getOwnMessage();
		if (getCauseMessage() != null)
			return getCauseMessage();
		if (getCause() != null)
			return getCause().getClass().getSimpleName();
		
		return Messages.getString("Error.FeedbackException.UnspecifiedProblem");
	}
	
	public String getTitleText()
	{
		return getTitle();
	}
	
	public String getRecipient()
	{
		return recipient;
	}
	
	public List<UserException> getChildren()
	{
		// Returns the live list, or null when nothing has been added.
		return children;
	}
}
