package app.cloud;

import app.ui.ElementKeyPairMessage;
import app.ui.InvalidFileNameException;
import app.ui.SelectedPayload;
import app.ui.ServerType;
import app.ui.StringMessage2;

/**
 * Part of the stand-in for the cloud servers: the identity server, which tells the keys of an
 * account by its name.
 */
class Identity {
	private final CloudServer server;

	Identity(CloudServer server) {
		this.server = server;
	}

	void register() {
		server.register(ServerType.IDENTITY, 10, this::lookup);
		server.register(ServerType.IDENTITY, 80, this::migration);
	}

	/** Whether the account's groups are migrated to business groups: the stand-in keeps none. */
	private void migration(CloudRequest request) throws Exception {
		request.reply(new SelectedPayload(false));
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
