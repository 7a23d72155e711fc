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
	private volatile boolean dismissed;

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

	/** The name of the other side of the relation. */
	public String getOtherName() {
		return getOtherEntry().getNameSafely();
	}

	/** A request between two users; the other side is a user rather than a group. */
	public boolean isFriendRequest() {
		return getOtherEntry() instanceof StorageNode;
	}

	/** Accepting joins the group on the other side. */
	public boolean canJoinGroup() {
		return getOtherEntry() instanceof Group2;
	}

	/** Pending and not dismissed: the request still waits for an accept or an ignore. */
	public boolean isAwaitingReply() {
		InviteStatus status = relation.getStatus();
		return !dismissed && status != null && status.isPending();
	}

	/** Takes the request out of those awaiting a reply, without answering it. */
	public void dismiss() {
		dismissed = true;
	}

	/** Whether the contact that sent the request is blocked. */
	public boolean isSenderBlocked() throws ContentException {
		return contact.isBlocked();
	}

	/**
	 * Answers the request: accepting confirms the relation with the key the other side holds for
	 * it, ignoring declines it. The transaction runs in the background; the listener, when given,
	 * hears of its end.
	 */
	public void accept(BrowserContext context, boolean accept, MembersListener listener) throws UserException {
		Room room = contact.getModel().getNodeSpace().getOwnerSession();
		ElementKey target = relation.getOtherMember(room.getOwner());
		Transaction result = accept
				? new ConfirmTransaction(room, target, relation.getDetail(target))
				: new DeclineTransaction(room, target);
		if (listener != null) {
			result.setListener(new FeedbackConverter(listener));
		}
		result.registerNonBlocking();
		dismissed = true;
	}

	/**
	 * Acknowledges a request that needs no answer. A friend who accepted has named the clearance
	 * list he gave; while the room grants him without one, it is taken into his grant in the
	 * background, and the listener, when given, hears of its end.
	 */
	public void confirm(BrowserContext context, MembersListener listener) throws UserException {
		dismiss();
		Room room = contact.getModel().getNodeSpace().getOwnerSession();
		ElementKey other = relation.getOtherMember(contact.getId());
		ElementKey access = relation.getDetail(other);
		if (access != null && room.hasIndirectAccess(other)) {
			Transaction share = new ShareTransaction(room, new KeyPair(other, access));
			if (listener != null) {
				share.setListener(new FeedbackConverter(listener));
			}
			share.registerNonBlocking();
		} else if (listener != null) {
			listener.onError(null);
		}
	}
}
