package app.cloud;

import app.ui.AbstractRefRecord;
import app.ui.AccountRecord;
import app.ui.ByteBlob;
import app.ui.CertifiedRecord;
import app.ui.ElementDeletedException;
import app.ui.ElementKey;
import app.ui.Footprint;
import app.ui.KeyPair;
import app.ui.OpenRecord;
import app.ui.RefreshRecord;
import app.ui.ServerType;

/**
 * Part of the stand-in for the cloud servers: the meta server, which keeps the elements
 * transactions create and hands them out by key.
 */
class Meta {
	private final CloudServer server;

	Meta(CloudServer server) {
		this.server = server;
	}

	void register() {
		server.register(ServerType.META, 12, this::open);
		server.register(ServerType.META, 20, this::commit);
	}

	/** The element's bytes as stored; an element not stored is answered as deleted. */
	private void open(CloudRequest request) throws Exception {
		KeyPair pair = OpenRecord.read(request.getPayload()).getKey();
		ElementStore.Stored stored = server.getElements().get(pair.getElement());
		if (stored == null)
			request.fail(new ElementDeletedException(pair));
		else
			request.reply(OpenRecord.reply(new ByteBlob(stored.bytes)));
	}

	/**
	 * Stores the elements the transaction created, as their bytes in its footprint. A
	 * transaction certified by an account record creates that account: its name then stands for
	 * the element its password opens, under the transaction's owner.
	 */
	private void commit(CloudRequest request) throws Exception {
		RefreshRecord record = RefreshRecord.read(request.getPayload());
		Footprint footprint = record.getFootprint();
		ElementKey[] created = footprint.getCreatedKeys();
		for (int i = 0; i < created.length; i++)
			server.getElements().put(created[i], footprint.getCreatedBytes()[i]);
		AbstractRefRecord proof = record.getAccessProof();
		if (proof instanceof CertifiedRecord && ((CertifiedRecord) proof).getCertificate() instanceof AccountRecord) {
			AccountRecord account = (AccountRecord) ((CertifiedRecord) proof).getCertificate();
			server.getAccounts().add(account.getAccount().getIdentity().getName(), account.getSessionKey(), footprint.getOwner());
		}
		request.reply(RefreshRecord.reply(null));
	}
}
