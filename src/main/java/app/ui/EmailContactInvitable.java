/*
 * Sends invitations to an email contact through the session's key ring, either as a plain message
 * or addressed from a container. Both methods start a key-ring request, block on its result holder
 * and translate failures. IO and content errors become the send-failure UserException, a
 * ServerMessage becomes the too-many-invitations UserException, and a SerializableException is
 * rethrown unchecked.
 */
package app.ui;

import java.io.IOException;
import java.util.Locale;

public class EmailContactInvitable extends Invitable {

	private UserSession2 session;

	public EmailContactInvitable(UserSession2 session, EmailContact emailContact) {
		super(session, emailContact);
		this.session = session;
	}

	@Override
	public void sendMessage(Locale locale, String message) throws UserException {

		try {
			VoidResultList result = new VoidResultList();
			// The sender is the logged-in user's id, and the message language is the locale's
			// language code.
			session.getKeyRing().sendSave(result,
					session.getSyncController().getNodeSpace().getUserId(), locale.getLanguage(),
					getContact().getIdentifier(), message, Formatter.formatSize(0.0));

			// Blocks until the server answers so failures surface as UserException here.
			result.awaitResult();

		} catch (IOException e) {
			throw new UserException(Messages.getString("Error.EmailContactInvitable.SendInvitation"),
					e);
		} catch (ServerMessage exception) {
			throw new UserException(Messages.getString("Error.EmailContactInvitable.TooManyInvitations"),
					false);
		} catch (SerializableException exception) {
			throw new RuntimeException(exception);
		}
	}

	@Override
	public void sendTo(Locale locale, Container account, String message) throws UserException {

		try {
			VoidResultHolder result = new VoidResultHolder();

			// The recipient list has one entry, this contact's address. The account's name, the
			// user's stored email and the node space filter are sent along with it.
			session.getKeyRing().sendReset(result, locale.getLanguage(),
					new String[] { getContact().getIdentifier() }, account.getNameSafely(), message,
					session.getRepository().getPreferences().getEmail(), session.getSyncController().getNodeSpace().getFilter());

			result.awaitResult();

		} catch (IOException e) {
			throw new UserException(Messages.getString("Error.EmailContactInvitable.SendInvitation"),
					e);
		} catch (ServerMessage exception) {
			throw new UserException(Messages.getString("Error.EmailContactInvitable.TooManyInvitations"),
					false);
		} catch (ContentException exception) {
			throw new UserException(Messages.getString("Error.EmailContactInvitable.SendInvitation"),
					exception);
		} catch (SerializableException exception) {
			throw new RuntimeException(exception);
		}
	}

	@Override
	public String getName() {
		// Shows the contact's address as its name.
		return getIdentifier();
	}
}
