/*
 * Wizard for inviting people to a container by e-mail. The constructor builds an address page as
 * the first page. createInvitation turns the entered address text and message into the progress
 * page that sends the invitations. An optional title replaces the default header title, and commit
 * does nothing.
 */
package app.ui;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class InviteDialog extends PageFacade {

    private UserSession2 session;
    /**
     * Set during field initialisation, after the superclass constructor has stored the first page.
     */
    private InviteAddressPage addressPage = (InviteAddressPage) getInitialPage();
    private String title;
    private final Container account;

    public InviteDialog(UserSession2 session, Container account) throws ContentException {
        super(new InviteAddressPage(session, account));
        this.account = account;
        this.session = session;
    }

    public InviteDialog(UserSession2 session, Container account, String title) throws ContentException {
        this(session, account);
        this.title = title;
    }

    protected ActionItem createWizardHeader() {
        if (title == null) {
            // The header hint comes from the address page in both branches; only the title
            // differs.
            return new ActionItem(Messages.getString("Invitable.InviteTitle"), addressPage.getHint());
        }
        else {
            return new ActionItem(title, addressPage.getHint());
        }
    }

    public Footer createFooter() {
        return new InviteFooter(this);
    }

    public String getTitle() {
        return Messages.getString("Invitable.InviteHeaderTitle");
    }

    public InviteProgressPage createInvitation(String emailString, String message, Locale locale) {
        Set<Invitable> addresses = new HashSet<Invitable>();
        Set<EmailContact> contacts = new HashSet<EmailContact>();
        Set<String> names = new HashSet<String>();
        // parseAddresses fills contacts and names from the text. Each contact becomes an invitable
        // bound to the session, and the sets collapse duplicates as far as their equality allows.
        EmailContact.parseAddresses(contacts, names, emailString);
        for(EmailContact contact : contacts) addresses.add(new EmailContactInvitable(session, contact));
        return new InviteProgressPage(account, addresses, names, message, locale);
    }

    public void commit() {

    }

}
