package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A relation as a request of one contact: the contact it belongs to and the element on the other
 * side of the relation, a group or another user. Attached to the link of the other side, it gives
 * the names of both.
 */
public class ContactRequest implements StringSource {
	static final Logger log = LoggerFactory.getLogger(ContactRequest.class);

	private final Container contact;
	private final Relation relation;

	public ContactRequest(Container contact, Relation relation) {
		this.contact = contact;
		this.relation = relation;
	}

	/** The names of the contact and of the other side of the relation. */
	@Override
	public String[] getValues() {
		return new String[] { contact.getNameSafely(), getOtherEntry().getNameSafely() };
	}

	/** The root folder of the side of the relation that is not the contact. */
	public Container getOtherEntry() {
		return contact.getModel().getRootFolder(relation.getOtherMember(contact.getId()));
	}

	/** The line that announces the request, naming the contact and the other side. */
	public String getMessageText() throws ContentException {
		return Messages.getString("ContactRequest.message", contact.getNameString(), getOtherEntry().getNameString());
	}
}
