package app.cloud;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.ui.BlockCancelPacket;
import app.ui.BlockConfirmationBytesMessage;
import app.ui.BlockConfirmationMessage2;
import app.ui.BlockHashPairPacket;
import app.ui.BlockHeader;
import app.ui.BlockHeaderReply;
import app.ui.BooleanRecord;
import app.ui.BufferCodec;
import app.ui.DataCenter;
import app.ui.DataId;
import app.ui.PieceBucketMessage;
import app.ui.PieceBytesMessage;
import app.ui.PieceDescriptor;
import app.ui.PieceFlagMessage;
import app.ui.PieceHash;
import app.ui.PieceRecord;
import app.ui.PieceUploadMessage;
import app.ui.PieceUploadPermissionMessage;
import app.ui.ServerType;
import app.ui.ShortHash;
import app.ui.UploadPermission;

/**
 * Part of the stand-in for the cloud servers: the piece servers and block hosts. A piece has 32
 * source blocks and 22 erasure blocks the clients compute; each block is kept in a file of the
 * folder {@code blocks} named by the data id granted for it, once a client confirmed the header
 * signed for it. The table {@code pieces.properties} keeps, by piece hash, the descriptor the
 * client sent and the data id granted per block number. A piece is complete when its erasure
 * blocks and its source blocks that are not all zero are kept, and then it is not uploaded again.
 */
class Pieces {
	private static final int BLOCKS = 54;

	private final CloudServer server;
	private final File folder;
	private final StateFile pieces;

	Pieces(CloudServer server, File dataDir) throws IOException {
		this.server = server;
		this.folder = new File(dataDir, "blocks");
		folder.mkdirs();
		this.pieces = new StateFile(new File(dataDir, "pieces.properties"));
	}

	void register() {
		server.register(ServerType.PIECE, 6, this::store);
		server.register(ServerType.PIECE, 10, this::flag);
		server.register(ServerType.PIECE, 12, this::confirm);
		server.register(ServerType.PIECE, 20, this::check);
		server.register(ServerType.PIECE, 22, this::grant);
	}

	/** The numbers of the piece's blocks not kept; all when its descriptor is not known. */
	private byte[] missing(String piece) {
		PieceDescriptor descriptor = descriptor(piece);
		ByteArrayOutputStream numbers = new ByteArrayOutputStream();
		for (int n = 0; n < BLOCKS; n++) {
			String id = pieces.get(piece + "." + n);
			boolean wanted = descriptor == null || n >= 32 || !descriptor.getPiece().getHashAt(n).equals(ShortHash.ZERO);
			if (wanted && (id == null || !new File(folder, id).exists()))
				numbers.write(n);
		}
		return numbers.toByteArray();
	}

	private PieceDescriptor descriptor(String piece) {
		String kept = pieces.get(piece);
		return kept == null ? null : PieceDescriptor.read(ByteBuffer.wrap(BufferCodec.fromHexString(kept)));
	}

	private void flag(CloudRequest request) throws Exception {
		request.reply(new PieceBytesMessage(missing(PieceFlagMessage.read(request.getPayload()).getPieceId().getHash().toHex())));
	}

	private void check(CloudRequest request) throws Exception {
		request.reply(new BooleanRecord(missing(PieceRecord.read(request.getPayload()).getPieceId().getHash().toHex()).length == 0));
	}

	/**
	 * Keeps the descriptor, with the erasure hashes known from before where the client sent none,
	 * and grants each missing block a new data id on the block host of this server.
	 */
	private synchronized void grant(CloudRequest request) throws Exception {
		PieceBucketMessage bucket = PieceBucketMessage.read(request.getPayload());
		String piece = bucket.getPieceId().getHash().toHex();
		PieceDescriptor known = descriptor(piece);
		ShortHash[] erasures = Arrays.copyOf(bucket.getDescriptor().getErasures(), BLOCKS - 32);
		for (int i = 0; known != null && i < known.getErasures().length; i++)
			if (erasures[i] == null)
				erasures[i] = known.getErasures()[i];
		ByteBuffer descriptor = ByteBuffer.allocate(1024);
		new PieceDescriptor(bucket.getDescriptor().getPiece(), erasures).toBytes(descriptor);
		pieces.put(piece, BufferCodec.toHexString(Arrays.copyOf(descriptor.array(), descriptor.position())));
		byte[] missing = missing(piece);
		DataId[] ids = new DataId[missing.length];
		for (int i = 0; i < missing.length; i++) {
			int next = pieces.get("next") == null ? 0 : Integer.parseInt(pieces.get("next"));
			pieces.put("next", Integer.toString(next + 1));
			ids[i] = new DataId(DataCenter.UNKNOWN.ordinal() << 24 | next);
			String old = pieces.get(piece + "." + missing[i]);
			if (old != null)
				new File(folder, old + ".part").delete();
			pieces.put(piece + "." + missing[i], ids[i].toHex());
		}
		request.reply(new PieceUploadPermissionMessage(new UploadPermission(missing, ids)));
	}

	/**
	 * Holds a block sent under a data id granted for its number until it is confirmed, and
	 * answers the header to confirm it with.
	 */
	private void store(CloudRequest request) throws Exception {
		PieceUploadMessage upload = PieceUploadMessage.read(request.getPayload());
		String id = upload.getKey().toHex();
		int number = upload.getBlockNumber();
		String piece = null;
		for (String name : pieces.names())
			if (id.equals(pieces.get(name)) && name.endsWith("." + number))
				piece = name.substring(0, name.indexOf('.'));
		if (piece == null) {
			ByteBuffer error = ByteBuffer.allocate(256);
			error.putShort((short) 5812);
			BufferCodec.putString("unknown bucket " + id, error);
			error.putInt(0).flip();
			request.fail(new BlockCancelPacket(error));
			return;
		}
		PieceDescriptor descriptor = descriptor(piece);
		ShortHash expected = number < 32 ? descriptor.getPiece().getHashAt(number) : descriptor.getErasures()[number - 32];
		ShortHash hash = upload.getBlock().computeHash();
		if (expected != null && !expected.equals(hash)) {
			request.fail(new BlockHashPairPacket(hash, expected));
			return;
		}
		Files.write(new File(folder, id + ".part").toPath(), upload.getBlock().getRawData());
		ByteBuffer header = ByteBuffer.allocate(70);
		header.put((byte) 1).put((byte) 1);
		upload.getKey().toBytes(header);
		PieceHash.read(ByteBuffer.wrap(BufferCodec.fromHexString(piece))).toBytes(header);
		hash.toBytes(header);
		header.putShort((short) number);
		header.put(sign(header.array()));
		header.flip();
		request.reply(new BlockHeaderReply(BlockHeader.read(header)));
	}

	/** Keeps the blocks whose headers this server signed, and answers the numbers still missing. */
	private synchronized void confirm(CloudRequest request) throws Exception {
		BlockConfirmationMessage2 confirmation = BlockConfirmationMessage2.read(request.getPayload());
		String piece = confirmation.getPieceId().getHash().toHex();
		for (BlockHeader header : confirmation.getConfirmations()) {
			ByteBuffer bytes = ByteBuffer.allocate(70);
			header.toBytes(bytes);
			String id = header.getObjectId().toHex();
			if (Arrays.equals(sign(bytes.array()), Arrays.copyOfRange(bytes.array(), 38, 70))
					&& id.equals(pieces.get(piece + "." + header.getSlot())))
				new File(folder, id + ".part").renameTo(new File(folder, id));
		}
		request.reply(new BlockConfirmationBytesMessage(missing(piece)));
	}

	/** The signature of a header's 38 data bytes, made with the server's key. */
	private byte[] sign(byte[] header) throws GeneralSecurityException {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(server.getPrivateKey().getBytes(), "HmacSHA256"));
		mac.update(header, 0, 38);
		return mac.doFinal();
	}
}
