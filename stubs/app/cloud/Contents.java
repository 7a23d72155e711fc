package app.cloud;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

import app.ui.AbstractRecord2;
import app.ui.AccessProvider;
import app.ui.BaseContent;
import app.ui.BlockRecord;
import app.ui.BooleanRecord2;
import app.ui.BufferCodec;
import app.ui.ByteArrayRecord;
import app.ui.ChangeSet;
import app.ui.ElementKey;
import app.ui.HashKey;
import app.ui.HashKeyAck;
import app.ui.HashKeyRecord;
import app.ui.KeyedChunkRecord;
import app.ui.LazyLoadDataRecord;
import app.ui.LazyLoadRecord;
import app.ui.MachineUploadsAck;
import app.ui.ServerType;
import app.ui.ShareContainer;
import app.ui.SharePayload;
import app.ui.TransactionPayload;
import app.ui.TwoBooleanRecord;
import app.ui.UploadBatch;
import app.ui.UploadItem2;

/**
 * Part of the stand-in for the cloud servers: the content servers. They keep the encrypted
 * contents clients upload in one chunk, each in a file of the folder {@code contents} named by its
 * hash key, so the same content is kept once, and hand them out by that key. A commit whose
 * changes add a content they lack is answered with that content to upload; the uploads asked for
 * are kept, each under its content's key with the machine whose commit asked for it, until the
 * content came and a client was told so.
 */
class Contents {
	private final CloudServer server;
	private final File folder;
	private final StateFile asked;

	Contents(CloudServer server, File folder) throws IOException {
		this.server = server;
		this.folder = folder;
		folder.mkdirs();
		this.asked = new StateFile(new File(folder.getParentFile(), "uploads.properties"));
	}

	void register() {
		server.register(ServerType.CONTENT, 4, this::download);
		server.register(ServerType.CONTENT, 24, this::upload);
		server.register(ServerType.CONTENT, 26, this::kept);
		server.register(ServerType.CONTENT, 32, this::uploads);
		server.register(ServerType.CONTENT, 46, this::check);
	}

	private File file(HashKey key) {
		return new File(folder, key.toHex());
	}

	/** Keeps the uploaded bytes under their key; a content kept already stays as it is. */
	private void upload(CloudRequest request) throws Exception {
		LazyLoadRecord record = LazyLoadRecord.read(request.getPayload());
		File file = file(record.getHashKey());
		if (!file.exists()) {
			File temp = new File(folder, file.getName() + ".tmp");
			Files.write(temp.toPath(), record.getPayload().getData());
			Files.move(temp.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE);
		}
		request.reply(new LazyLoadDataRecord());
	}

	/** The bytes kept under the key; a content not kept is not available. */
	private void download(CloudRequest request) throws Exception {
		File file = file(HashKeyAck.read(request.getPayload()).getHashKey());
		if (file.exists())
			request.reply(new ByteArrayRecord(Files.readAllBytes(file.toPath())));
		else
			request.fail(new BlockRecord("not available: " + file.getName()));
	}

	/** Whether the content a file's version names is kept. */
	private void kept(CloudRequest request) throws Exception {
		request.reply(new BooleanRecord2(file(KeyedChunkRecord.read(request.getPayload()).getDescriptor().getHash()).exists()));
	}

	/** Whether the content is kept, and whether it came after a commit asked for it, which is told once. */
	private void check(CloudRequest request) throws Exception {
		HashKey key = HashKeyRecord.read(request.getPayload()).getHashKey();
		boolean kept = file(key).exists();
		boolean came = kept && asked.get(key.toHex()) != null;
		if (came)
			asked.remove(key.toHex());
		request.reply(new TwoBooleanRecord(kept, came));
	}

	/**
	 * The uploads to continue: those the asking machine's commits asked for whose content is not
	 * kept yet; the machine signs the request.
	 */
	private void uploads(CloudRequest request) throws Exception {
		ByteBuffer in = request.getPayload();
		in.get();
		if (in.get() != 0)
			AccessProvider.read(in);
		ElementKey machine = in.get() == 0 ? null : AccessProvider.read(in).getSigner();
		ArrayList<UploadItem2> uploads = new ArrayList<UploadItem2>();
		for (String name : asked.names()) {
			String[] upload = asked.get(name).split(" ");
			if (upload[0].equals(String.valueOf(machine)) && !new File(folder, name).exists())
				uploads.add(AbstractRecord2.deserialize(ByteBuffer.wrap(BufferCodec.fromHexString(upload[1]))));
		}
		request.reply(new MachineUploadsAck(uploads.isEmpty() ? null : new UploadBatch(uploads, null)));
	}

	/**
	 * The answer to a commit: the contents its changes add, each with the file it belongs to,
	 * listed to upload when not kept yet, and as pending when kept already.
	 */
	ShareContainer answer(TransactionPayload payload) throws IOException {
		ChangeSet changes = payload == null ? null : payload.getPostCommitHook();
		if (changes == null || changes.getBlobs() == null || changes.getBlobs().isEmpty())
			return new ShareContainer();
		ArrayList<UploadItem2> uploads = new ArrayList<UploadItem2>();
		ArrayList<UploadItem2> kept = new ArrayList<UploadItem2>();
		for (int i = 0; i < changes.getBlobs().size(); i++) {
			BaseContent content = changes.getBlobs().get(i);
			UploadItem2 item = new UploadItem2(content, changes.getBlobKeys().get(i).getKey());
			if (file(content.getHash()).exists()) {
				kept.add(item);
			} else {
				uploads.add(item);
				ByteBuffer record = ByteBuffer.allocate(4096);
				item.toBytes(record);
				asked.put(content.getHash().toHex(),
						changes.getAccessPolicy().toKey() + " " + BufferCodec.toHexString(Arrays.copyOf(record.array(), record.position())));
			}
		}
		SharePayload answer = new SharePayload();
		answer.setHeader(new UploadBatch(uploads, kept));
		return new ShareContainer(answer);
	}
}
