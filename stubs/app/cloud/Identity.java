package app.cloud;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.ui.AbstractQuotaMessage;
import app.ui.AbstractRecord2;
import app.ui.AccessProvider;
import app.ui.Account;
import app.ui.BaseResponse;
import app.ui.BufferCodec;
import app.ui.ContactIdentity;
import app.ui.ContactInfoElement;
import app.ui.CountryCode;
import app.ui.CountryPayload;
import app.ui.ElementKey;
import app.ui.ElementKeyListBody;
import app.ui.ElementKeyPairMessage;
import app.ui.FlagPayload;
import app.ui.GlobalPrefsElement;
import app.ui.InvalidFileNameException;
import app.ui.QuotaPayload;
import app.ui.SaveMessage;
import app.ui.SaveReply;
import app.ui.SelectedPayload;
import app.ui.ServerType;
import app.ui.StringMessage2;
import app.ui.UserQuota;

/**
 * Part of the stand-in for the cloud servers: the identity server, which tells the keys of an
 * account by its name, the accounts registered with an email address, the storage an account
 * has and uses, the country a client's address lies in, the preferences each account keeps
 * with the servers, and the invitations users send to email addresses, which it keeps in its data
 * folder, as no mail leaves it. The servers' operator has sold no voucher, so every voucher is
 * refused and none is taken as activated.
 */
class Identity {
	/**
	 * The space every account gets, as the servers' operator grants it; the stand-in sells
	 * nothing, so no purchase adds to it.
	 */
	static final long BASE_SPACE = 2L * 1024 * 1024 * 1024;

	private final CloudServer server;
	private final StateFile preferences;
	private final StateFile invitations;

	Identity(CloudServer server, File preferencesFile, File invitations) throws IOException {
		this.server = server;
		this.preferences = new StateFile(preferencesFile);
		this.invitations = new StateFile(invitations);
	}

	void register() {
		server.register(ServerType.IDENTITY, 10, this::lookup);
		server.register(ServerType.IDENTITY, 18, this::quota);
		server.register(ServerType.IDENTITY, 80, this::migration);
		server.register(ServerType.IDENTITY, 0x4c, this::byEmail);
		server.register(ServerType.IDENTITY, 104, this::country);
		server.register(ServerType.IDENTITY, 72, this::preferences);
		server.register(ServerType.IDENTITY, 118, this::voucher);
		server.register(ServerType.IDENTITY, 66, this::activated);
		server.register(ServerType.IDENTITY, 46, this::invite);
	}

	/** A voucher to redeem: none was sold, so it is refused. */
	private void voucher(CloudRequest request) throws Exception {
		request.fail(new BaseResponse());
	}

	/** Whether a code is activated: none was sold, so none is. */
	private void activated(CloudRequest request) throws Exception {
		request.reply(new FlagPayload(false));
	}

	/**
	 * Keeps the preferences the signer sends as his, and answers with the preferences kept; a
	 * message without preferences is answered with those kept before. The relations poll hands
	 * them to the client at login.
	 */
	private void preferences(CloudRequest request) throws Exception {
		ByteBuffer data = request.getPayload();
		data.get();
		if (data.get() != 0)
			AccessProvider.read(data);
		Account sent = data.get() == 0 ? null : AbstractRecord2.deserialize(data);
		AccessProvider signer = data.get() == 0 ? null : AccessProvider.read(data);
		if (sent != null) {
			ByteBuffer record = ByteBuffer.allocate(65536);
			sent.toBytes(record);
			preferences.put(signer.getEffectiveSigner().toString(), BufferCodec.toHexString(Arrays.copyOf(record.array(), record.position())));
		}
		request.reply(new GlobalPrefsElement(preferencesOf(signer.getEffectiveSigner())));
	}

	/** The preferences the signer keeps with the servers; the default ones until he sends his. */
	Account preferencesOf(ElementKey signer) {
		String kept = preferences.get(signer.toString());
		return kept == null ? new Account(true) : AbstractRecord2.deserialize(ByteBuffer.wrap(BufferCodec.fromHexString(kept)));
	}

	/**
	 * The country of the client's address. The stand-in places no address but this machine's own:
	 * a client there gets the country this machine's locale names, or none when it names none, as
	 * does a client anywhere else.
	 */
	private void country(CloudRequest request) throws Exception {
		InetAddress client = request.getConnection().getClientAddress();
		String own = Locale.getDefault().getCountry();
		boolean here = client.isLoopbackAddress() || NetworkInterface.getByInetAddress(client) != null;
		request.reply(new CountryPayload(here && !own.isEmpty() ? new CountryCode(own) : null));
	}

	/**
	 * Keeps an invitation sent to an email address: the inviting user, the language and the
	 * message, under the address.
	 */
	private void invite(CloudRequest request) throws Exception {
		SaveMessage invitation = SaveMessage.read(request.getPayload());
		invitations.put(invitation.getNamespace(), invitation.getElementKey() + " " + invitation.getCommandHashSignature() + " " + invitation.getEntityName());
		request.reply(new SaveReply());
	}

	/** The trees of the accounts registered with the email address asked for. */
	private void byEmail(CloudRequest request) throws Exception {
		ContactIdentity contact = ContactInfoElement.readContact(request.getPayload());
		List<ElementKey> owners = contact == null ? new ArrayList<ElementKey>() : server.getAccounts().withEmail(contact.getIdentifier());
		request.reply(new ElementKeyListBody(owners.toArray(new ElementKey[0])));
	}

	/** Whether the account's groups are migrated to business groups: the stand-in keeps none. */
	private void migration(CloudRequest request) throws Exception {
		request.reply(new SelectedPayload(false));
	}

	/** The signer's storage: the base space, and the bytes its tree's elements take in the store. */
	private void quota(CloudRequest request) throws Exception {
		AccessProvider signer = AbstractQuotaMessage.readSignature(request.getPayload());
		UserQuota quota = new UserQuota(BASE_SPACE);
		quota.setListUse(server.getElements().usedBy(signer.getEffectiveSigner()));
		request.reply(new QuotaPayload(quota));
	}

	/** A name no account has is answered with the error the client reads as an unknown name. */
	private void lookup(CloudRequest request) throws Exception {
		String name = StringMessage2.read(request.getPayload()).getValue();
		Accounts.Keys keys = name == null ? null : server.getAccounts().find(name);
		if (keys == null)
			request.fail(new InvalidFileNameException(name));
		else
			request.reply(new ElementKeyPairMessage(keys.element, keys.owner));
	}
}
