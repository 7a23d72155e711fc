package app.cloud;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.ui.AbstractRefRecord;
import app.ui.AccountRecord;
import app.ui.ActivationCode;
import app.ui.ApprovalMessage;
import app.ui.BatchRecord;
import app.ui.ByteBlob;
import app.ui.CertifiedRecord;
import app.ui.CreateRecord;
import app.ui.ElementDeletedException;
import app.ui.ElementKey;
import app.ui.ElementRecord;
import app.ui.FileListMessage;
import app.ui.Footprint;
import app.ui.KeyPair;
import app.ui.KeyedArrayMessage;
import app.ui.OpenIndexedRecord;
import app.ui.OpenRecord;
import app.ui.RefreshRecord;
import app.ui.Relation;
import app.ui.SelectRecord;
import app.ui.SerializableException;
import app.ui.ServerType;
import app.ui.ShareContainer;
import app.ui.SharePayload;
import app.ui.SignedDataMessage;
import app.ui.SingleElementMessage;
import app.ui.SingleIntMessage;
import app.ui.StampEntry;
import app.ui.StampPutRequest;
import app.ui.SubErrorCException;

/**
 * Part of the stand-in for the cloud servers: the meta server, which keeps the elements
 * transactions write, hands them out by key, and tells a client which elements of a tree changed
 * since the write count it knows, or as soon as an element it watches is written, or, where it
 * watches the tree's own element, a write of the tree no request watches. A watch of an element
 * written since the connection was last told of it is answered at once, so that a write landing
 * before the watch is renewed is not lost.
 */
class Meta {
	private final CloudServer server;
	private final Map<ElementKey, List<CloudRequest>> selects = new HashMap<ElementKey, List<CloudRequest>>();
	/** For each connection, the stamp of each element it watches as it was last told of it. */
	private final Map<CloudConnection, Map<ElementKey, Integer>> told = new WeakHashMap<CloudConnection, Map<ElementKey, Integer>>();

	Meta(CloudServer server) {
		this.server = server;
	}

	void register() {
		server.register(ServerType.META, 10, this::changes);
		server.register(ServerType.META, 12, this::open);
		server.register(ServerType.META, 16, this::openVersion);
		server.register(ServerType.META, 18, this::batch);
		server.register(ServerType.META, 20, this::commit);
		server.register(ServerType.META, 24, this::comment);
		server.register(ServerType.META, 60, this::finish);
		server.register(ServerType.META, 38, this::select);
		server.register(ServerType.META, 64, this::stamp);
	}

	/** The element's bytes as stored; an element not stored, or deleted, is answered as deleted. */
	private void open(CloudRequest request) throws Exception {
		KeyPair pair = OpenRecord.read(request.getPayload()).getKey();
		ElementStore.Stored stored = server.getElements().get(pair.getElement());
		if (stored == null || stored.deleted)
			request.fail(new ElementDeletedException(pair));
		else
			request.reply(OpenRecord.reply(new ByteBlob(stored.bytes)));
	}

	/** The element's bytes at the version asked for, as written then; none when that version is not kept. */
	private void openVersion(CloudRequest request) throws Exception {
		OpenIndexedRecord record = OpenIndexedRecord.read(request.getPayload());
		byte[] bytes = server.getElements().earlier(record.getKey().getElement(), record.getIndex());
		request.reply(OpenIndexedRecord.reply(bytes == null ? null : new ByteBlob(bytes)));
	}

	/** How many writes the tree has had. */
	private void stamp(CloudRequest request) throws Exception {
		ElementKey owner = SingleElementMessage.read(request.getPayload()).getElementKey();
		request.reply(new SingleIntMessage(server.getElements().getStamp(owner)));
	}

	/** The tree's elements written since the count the client knows, and the tree's count now. */
	private void changes(CloudRequest request) throws Exception {
		KeyedArrayMessage message = KeyedArrayMessage.read(request.getPayload());
		ElementKey owner = message.getElementKey();
		ElementStore elements = server.getElements();
		synchronized (elements) {
			request.reply(new StampPutRequest(owner, elements.getStamp(owner), elements.changesSince(owner, message.getCount())));
		}
	}

	/**
	 * The tree's elements written since the count the client knows, listed for each element it
	 * watches, and the tree's count now. The elements are stored as the client locked them, so
	 * which of them lie under a watched folder is left to the client.
	 */
	private void batch(CloudRequest request) throws Exception {
		BatchRecord record = BatchRecord.read(request.getPayload());
		ElementKey owner = record.getKey();
		ElementStore elements = server.getElements();
		synchronized (elements) {
			ArrayList<ElementKey> written = new ArrayList<ElementKey>();
			for (StampEntry entry : elements.changesSince(owner, record.getCount()))
				written.add(entry.element);
			FileListMessage[] messages = new FileListMessage[written.isEmpty() ? 0 : record.getKeys().length];
			for (int i = 0; i < messages.length; i++)
				messages[i] = new FileListMessage(new KeyPair(owner, record.getKeys()[i]), written, true);
			request.reply(BatchRecord.reply(owner, elements.getStamp(owner), messages));
		}
	}

	/**
	 * Applies the transaction's footprint to the store, versions checked; a company's business code
	 * is refused, as the servers' operator has sold none, and the company not created. The elements
	 * were taken as the client wrote them, so the answer's container carries none of them, only the
	 * contents to upload and the relations the transaction's hints made. A transaction certified by
	 * an account record creates that account: its name then stands for the element its password
	 * opens, under the transaction's owner.
	 */
	private void commit(CloudRequest request) throws Exception {
		RefreshRecord record = RefreshRecord.read(request.getPayload());
		AbstractRefRecord proof = record.getAccessProof();
		if (proof instanceof CertifiedRecord && ((CertifiedRecord) proof).getCertificate() instanceof ElementRecord) {
			ActivationCode code = ((ElementRecord) ((CertifiedRecord) proof).getCertificate()).getPlan();
			request.fail(code == null ? new SerializableException("a company needs a business code") : new SubErrorCException(code));
			return;
		}
		Footprint footprint = record.getFootprint();
		ElementStore elements = server.getElements();
		StampEntry[] written;
		synchronized (elements) {
			elements.apply(footprint);
			written = elements.changesSince(footprint.getOwner(), elements.getStamp(footprint.getOwner()) - 1);
		}
		if (proof instanceof CertifiedRecord && ((CertifiedRecord) proof).getCertificate() instanceof AccountRecord) {
			AccountRecord account = (AccountRecord) ((CertifiedRecord) proof).getCertificate();
			server.getAccounts().add(account.getAccount().getIdentity().getName(), account.getSessionKey(), footprint.getOwner(),
					account.getAccount().getEmail());
		}
		ShareContainer answer = server.getContents().answer(record.getPayload());
		if (record.getPayload() != null) {
			Relation[] made = server.getRelations().commit(record.getPayload().getLockHints());
			if (made.length > 0) {
				SharePayload payload = answer.getPayload() == null ? new SharePayload() : answer.getPayload();
				payload.setItems(made);
				answer = new ShareContainer(payload);
			}
		}
		request.reply(RefreshRecord.reply(answer));
		tell(footprint.getOwner(), written);
	}

	/**
	 * A member's write the group's administrator would commit, such as a user joining an open
	 * group: the footprint is applied as a commit's, and the answer carries the relations its
	 * hints made.
	 */
	private void finish(CloudRequest request) throws Exception {
		SignedDataMessage message = SignedDataMessage.read(request.getPayload());
		Footprint footprint = message.getFootprint();
		ElementStore elements = server.getElements();
		StampEntry[] written;
		synchronized (elements) {
			elements.apply(footprint);
			written = elements.changesSince(footprint.getOwner(), elements.getStamp(footprint.getOwner()) - 1);
		}
		SharePayload payload = new SharePayload();
		payload.setItems(server.getRelations().commit(message.getLockHints()));
		request.reply(new ApprovalMessage(new ShareContainer(payload)));
		tell(footprint.getOwner(), written);
	}

	/** Stores the comment the client wrote and lists it with the element it is written on, the version checked. */
	private void comment(CloudRequest request) throws Exception {
		CreateRecord record = CreateRecord.read(request.getPayload());
		ElementStore elements = server.getElements();
		StampEntry[] written;
		ElementKey owner;
		synchronized (elements) {
			owner = elements.comment(record.getLocation(), record.getComment());
			written = elements.changesSince(owner, elements.getStamp(owner) - 1);
		}
		request.reply(CreateRecord.reply(new ShareContainer()));
		tell(owner, written);
	}

	/**
	 * Holds the request open until the element it watches is written; an element written since the
	 * connection was last told of it is told at once.
	 */
	private void select(CloudRequest request) throws IOException {
		ElementKey key = SelectRecord.read(request.getPayload()).getKey().getElement();
		ElementStore.Stored stored;
		synchronized (selects) {
			stored = server.getElements().get(key);
			Integer known = told.computeIfAbsent(request.getConnection(), c -> new HashMap<ElementKey, Integer>()).get(key);
			if (stored == null || known == null || known >= stored.stamp) {
				selects.computeIfAbsent(key, k -> new ArrayList<CloudRequest>()).add(request);
				return;
			}
		}
		answer(request, key, new StampEntry(key, stored.version));
	}

	/** Answers the watch of the element with the entry, and keeps the element's stamp as told to the connection. */
	private void answer(CloudRequest request, ElementKey watched, StampEntry entry) throws IOException {
		ElementStore.Stored stored = server.getElements().get(watched);
		synchronized (selects) {
			told.computeIfAbsent(request.getConnection(), c -> new HashMap<ElementKey, Integer>()).put(watched, stored == null ? 0 : stored.stamp);
		}
		request.reply(SelectRecord.reply(entry));
	}

	/**
	 * Answers the requests held for each written element with its new version; a write of none that
	 * a request watches, such as a file's alone, is told to the requests that watch the tree's own
	 * element.
	 */
	private void tell(ElementKey owner, StampEntry[] written) {
		boolean told = false;
		for (StampEntry entry : written)
			told |= tell(entry.element, entry);
		if (!told && written.length > 0)
			tell(owner, written[0]);
	}

	/**
	 * Answers the requests held for the watched element with the written one's new version, and
	 * whether any were held; a client gone is dropped.
	 */
	private boolean tell(ElementKey watched, StampEntry entry) {
		List<CloudRequest> waiting;
		synchronized (selects) {
			waiting = selects.remove(watched);
		}
		for (CloudRequest request : waiting == null ? new ArrayList<CloudRequest>() : waiting) {
			try {
				answer(request, watched, entry);
			} catch (IOException gone) {
			}
		}
		return waiting != null;
	}
}
