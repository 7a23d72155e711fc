/*
 * Wizard page for entering invitation addresses. It captures the sender's email and a "name
 * <mail>" label for the logged-in user, and offers German and English as invitation languages. It
 * also helps the text field select one comma- or semicolon-separated address at a caret position.
 * Back is disabled and Finish is always enabled.
 */
package app.ui;

import java.util.HashMap;
import java.util.Locale;

import org.eclipse.swt.widgets.Text;

/**
 * Wizardpage
 * 
 */
public class InviteAddressPage extends PaneBinding {

	private final HashMap<String, Invitable> invitables = new HashMap<String, Invitable>();

	private String message = "";

	public final Locale[] locales = new Locale[] { LocaleConstants.GERMAN,
			LocaleConstants.ENGLISH };

	private final String sender;

	private final String userLabel;

	private final Container account;

	private final UserSession2 session;

	public InviteAddressPage(UserSession2 session, Container account) throws ContentException {
		// Throws RuntimeException when nobody is logged in, so the page can only be built inside a
		// session.
		this.userLabel = buildUserLabel();
		this.account = account;
		this.session = session;
		this.sender = session.getRepository().getPreferences().getEmail();
	}

	public String[] getLocaleNames() {
		// Each language is named in its own language, in the same order as locales.
		return new String[] { LocaleUtils.getLanguageName(locales[0], locales[0]),
				LocaleUtils.getLanguageName(locales[1], locales[1]) };
	}

	private String buildUserLabel() {
		try {
			String name = Session2.getCurrent().getUser().getDisplayName();
			String mail = UserSession3.currentSettings().getPreferences().getEmail();
			return name + " " + "<" + mail + ">";
		} catch (NotLoggedInException exception) {
			throw new RuntimeException(exception);
		}
	}

	public String getHint() {
		return "";
	}

	private String substring(String input, int pos, int length) {
		// Throws StringIndexOutOfBoundsException if pos + length passes the end, so callers check
		// the bounds first.
		return input.substring(pos, pos + length);
	}

	public void selectWordAt(Text source, int pos) {
		if (pos < source.getCharCount()) {

			String string = source.getText();

			if (substring(string, pos, 1).compareTo(" ") == 0) {
				if (pos != 0 && substring(string, pos - 1, 1).compareTo(",") != 0
						&& substring(string, pos - 1, 1).compareTo(";") == 0) {
				}
			} else {

				// jump to beginning of ", " devided word or to prev. ", "
				// section
				int start = pos, end = pos;
				// Stops on a separator or at index 0.
				while (start > 0 && substring(string, start, 1).compareTo(",") != 0
						&& substring(string, start, 1).compareTo(";") != 0) {
					start--;
				}
				if (substring(string, start, 1).compareTo(",") == 0
						|| substring(string, start, 1).compareTo(";") == 0) {
					if (start + 1 < source.getCharCount()
							&& substring(string, start + 1, 1).compareTo(" ") == 0) {
						start += 2;
					} else {
						start++;
					}
				}

				// jump to end of ", " devided word
				while (end < source.getCharCount() - 1
						&& substring(string, end, 1).compareTo(",") != 0
						&& substring(string, end, 1).compareTo(";") != 0) {
					end++;
				}
				if (substring(string, end, 1).compareTo(",") == 0
						|| substring(string, end, 1).compareTo(";") == 0) {
					if (end < source.getCharCount() - 1
							&& substring(string, end + 1, 1).compareTo(" ") == 0) {
						end += 2;
					} else {
						end++;
					}
				} else {
					// For the last address, reach back over the preceding separator: two
					// characters when a space follows it, otherwise one.
					if (start != 0) {
						if (substring(string, start - 1, 1).compareTo(",") != 0
								&& substring(string, start - 1, 1).compareTo(";") != 0) {
							start -= 2;
						} else {
							start--;
						}
					}
					end++;
				}
				source.setSelection(start, end);
			}
		}
	}

	@Override
	public boolean isBackEnabled() {
		return false;
	}

	@Override
	public boolean isFinishEnabled() {
		return true;
	}

	public String getSender() {
		return sender;
	}
}
