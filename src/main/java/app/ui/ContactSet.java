package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The contact identities of a user, written as a packed count followed by the identity records.
 */
public class ContactSet {

	private final ArrayList<ContactIdentity> contacts = new ArrayList<ContactIdentity>();

	private ContactSet() {
	}

	public ContactSet(ContactIdentity contact) {
		if (contact != null)
			contacts.add(contact);
	}

	/** A set holding the given email address; null gives an empty set. */
	public ContactSet(String email) {
		addContacts(new String[] { email });
	}

	/** Adds each valid email address that is not held yet; null arrays and entries are skipped. */
	public void addContacts(String[] addresses) {
		if (addresses == null)
			return;
		for (String address : addresses) {
			if (address == null || !Formatter.isValidEmail(address))
				continue;
			try {
				EmailContact contact = new EmailContact(address, false);
				if (!contacts.contains(contact))
					contacts.add(contact);
			} catch (InvalidEmailException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The first identity of the given contact type, or null. */
	public ContactIdentity getContactByType(byte type) {
		for (ContactIdentity contact : contacts) {
			if (contact.getContactType() == type)
				return contact;
		}
		return null;
	}

	public static ContactSet fromBytes(ByteBuffer buffer) {
		ContactSet result = new ContactSet();
		int count = BufferCodec.readPackedInt(buffer);
		for (int i = 0; i < count; i++)
			result.contacts.add((ContactIdentity) AbstractRecord2.deserialize(buffer));
		return result;
	}

	public void toBytes(ByteBuffer buffer) {
		BufferCodec.putPackedInt(contacts.size(), buffer);
		for (ContactIdentity contact : contacts)
			contact.toBytes(buffer);
	}
}
