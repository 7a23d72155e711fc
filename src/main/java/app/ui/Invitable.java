/*
 * Base class for one invitation target. The constructor immediately asks the key ring which
 * element keys match the contact, and inviteAndMessage later waits on that answer. Matching
 * storage nodes get friend requests, while contacts with no match get a plain message through the
 * subclass's sendMessage. The flags and counters it sets feed getResultMessage and the summary in
 * InviteProgressPage, whereas invite goes straight to sendTo.
 */
package app.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public abstract class Invitable {

	private final ContactIdentity contact;

	private boolean sent = false;

	private boolean friendAdded = false;

	private boolean alreadyFriend = false;

	/**
	 * Collects per-node lines, which getResultMessage returns when more than one key matched.
	 */
	private String log = "";

	private final ElementKeyArrayFuture inviteResult;

	private boolean multiple = false;

	private int addedCount;

	private int alreadyCount;

	private UserSession2 session;

	public Invitable(UserSession2 session, ContactIdentity contact) {
		super();
		this.contact = contact;
		this.session = session;
		inviteResult = new ElementKeyArrayFuture();
		// The lookup starts here so the answer may already be ready when inviteAndMessage waits
		// for it.
		session.getKeyRing().sendContactInfo(inviteResult, contact);
		addedCount = 0;
		alreadyCount = 0;
	}

	public int getAddedCount() {
		return addedCount;
	}

	public int getAlreadyCount() {
		return alreadyCount;
	}

	public String getIdentifier() {
		return contact.getIdentifier();
	}

	public ContactIdentity getContact() {
		return contact;
	}

	public String getInvitingText() {

		return Messages.getString("Invitable.Inviting", getName());
	}

	public String getResultMessage() {
		if (!multiple) {
			String message = "";
			// Text for a single match: neither flag means a message went out, friendAdded alone
			// means a request was sent, and both flags mean the node was already a friend.
			if (!friendAdded && !alreadyFriend) {
				message = Messages.getString("Invitable.MessageSent");
			} else if (friendAdded && !alreadyFriend) {
				message = Messages.getString("Invitable.AddedToFriends");
			} else if (friendAdded && alreadyFriend) {
				message = Messages.getString("Invitable.AlreadyFriend");
			}
			return message;
		} else {
			return log;
		}
	}

	private final ElementKey[] fetchResults() throws UserException {

		try {
			return inviteResult.awaitResult();
		} catch (SerializableException exception) {
			throw new UserException(exception);
		} catch (IOException e) {
			throw new UserException(e);
		}
	}

	public final String invite(Locale locale, Container account, String message)
			throws UserException {

		sendTo(locale, account, message);

		return Messages.getString("Invitable.MessageSent");

	}

	public final void inviteAndMessage(Locale locale, String message) throws InterruptedException,
			UserException {
		boolean sendAsMessage = false;

		ArrayList<StorageNode> nodes = new ArrayList<StorageNode>();

		// Guards against messaging twice. sent is set only on the message paths, so a call that
		// only sent friend requests can run again.
		if (!sent) {
			log += "\n";

			try {
				ElementKey[] results = fetchResults();

				if (results != null && results.length > 0) {
					multiple = results.length > 1;
					sendAsMessage = true;
					// Set for any non-empty lookup, even when every node turns out to be a friend
					// already.
					friendAdded = true;
					StorageNode storageNode = null;
					for (ElementKey nodeKey : results) {
						storageNode = (StorageNode) session.getSyncController().lookup(nodeKey);
						nodes.add(storageNode);
					}
					for (StorageNode node : nodes) {
						// Nodes that are already friends or have a pending request get no new
						// request and are counted in alreadyCount instead.
						if (!(node.isFriend() || node.isPending())) {

							try {
								node.prepareFriendRequest(0);
								sendAsMessage = false;
								addedCount++;
								CompletionLatch2 latch = new CompletionLatch2(1);
								node.sendFriendRequest(latch, null);

								// Waits for the request to complete before logging it.
								latch.await();

								log += "\t" + getName() + " " + Messages.getString("Invitable.AddedToFriends") + "\n";

							} catch (ContentException exception) {
								// Temporary item errors skip just that node; permanent ones end
								// the whole call as UserException.
								if (!exception.isTemporary()) {
									// Caught by the outer ContentException handler and rethrown as
									// a UserException.
									throw exception;
								} else {
									continue;
								}
							}

						} else {
							alreadyFriend = true;
							alreadyCount++;
							log += "\t" + node.getDisplayName() + ":" + " "
									+ Messages.getString("Invitable.AlreadyFriend") + "\n";
						}

					}

					// no friend request was sent, so send a message instead
					if (sendAsMessage && !alreadyFriend) {
						sendMessage(locale, message);
						sent = true;
					}

				} else {
					sendMessage(locale, message);
					sent = true;
				}
			} catch (ContentException e) {
				throw new UserException(e);
			}
		}
	}

	public boolean isMultiple() {
		return multiple;
	}

	public abstract void sendTo(Locale locale, Container account, String message)
			throws UserException;

	public abstract void sendMessage(Locale locale, String message) throws UserException;

	@Override
	public int hashCode() {
		return getIdentifier().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Expects a non-null Invitable. Equality and hashCode both use the identifier, so a Set
		// holds one entry per address.
		return ((Invitable) obj).getIdentifier().equals(getIdentifier());
	}

	public boolean isSent() {
		return sent;
	}

	public final boolean isFriendAdded() {
		return friendAdded;
	}

	public String getName() {
		return contact.getIdentifier();
	}

}
