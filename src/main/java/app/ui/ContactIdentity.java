package app.ui;

/**
 * One way to reach a person, such as an email address; the contact type tells the kind.
 */
public abstract class ContactIdentity extends AbstractRecord2 {

	public abstract String getIdentifier();

	public abstract byte getContactType();
}
