package app.cloud;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.ui.ConnectionProbe;
import app.ui.HandshakeMessage;
import app.ui.PacketHeader;
import app.ui.SerializableException;
import app.ui.ServerType;
import app.ui.VersionedKey;

/**
 * Part of the stand-in for the cloud servers: one client's connection. It answers the client's
 * probe, then reads packets: keep-alive markers, the handshake that carries the session cipher,
 * and requests, which the server's handlers answer by sequence number. It sends a keep-alive
 * marker after connecting and whenever it has written nothing for a while.
 */
public class CloudConnection implements Runnable {
	private static final Logger log = LoggerFactory.getLogger(CloudConnection.class);

	/** The marker byte both sides send to keep an idle connection alive. */
	private static final byte KEEP_ALIVE = -3;
	/** A marker the client may send instead; no packet follows it either. */
	private static final byte END_MARKER = -0x14;
	private static final int HEADER_LENGTH = 17;
	/** Idle time after which a keep-alive marker is sent. */
	private static final long KEEP_ALIVE_MILLIS = 20000L;

	private final CloudServer server;
	private final Socket socket;
	private final OutputStream out;
	private VersionedKey cipher;
	private volatile long lastWrite;

	CloudConnection(CloudServer server, Socket socket) throws IOException {
		this.server = server;
		this.socket = socket;
		this.out = socket.getOutputStream();
	}

	@Override
	public void run() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] probe = new byte[ConnectionProbe.PROBE_REQUEST.length];
			in.readFully(probe);
			if (!Arrays.equals(probe, ConnectionProbe.PROBE_REQUEST))
				throw new IOException("Not a probe: " + Arrays.toString(probe));
			write(ConnectionProbe.PROBE_RESPONSE);
			write(new byte[] { KEEP_ALIVE });
			while (true) {
				int first = in.read();
				if (first < 0)
					break;
				if ((byte) first == KEEP_ALIVE || (byte) first == END_MARKER)
					continue;
				byte[] head = new byte[HEADER_LENGTH];
				head[0] = (byte) first;
				in.readFully(head, 1, HEADER_LENGTH - 1);
				PacketHeader header = new PacketHeader(ByteBuffer.wrap(head));
				byte[] payload = new byte[header.getLength()];
				in.readFully(payload);
				header.verifyChecksum(ByteBuffer.wrap(payload));
				receive(header, ByteBuffer.wrap(payload));
			}
		} catch (EOFException e) {
			log.debug("Client closed {}", socket);
		} catch (Exception e) {
			if (!socket.isClosed())
				log.warn("Connection " + socket + " failed", e);
		} finally {
			close();
			server.closed(this);
		}
	}

	private void receive(PacketHeader header, ByteBuffer payload) throws Exception {
		if (header.getType() == HandshakeMessage.TYPE) {
			cipher = HandshakeMessage.readCipher(payload, server.getPrivateKey());
			return;
		}
		boolean encrypted = header.isCompressed();
		if (encrypted) {
			if (cipher == null)
				throw new IOException("Encrypted packet before the handshake: " + header);
			payload = cipher.decryptBuffer(payload, header.getSequenceNumber());
		}
		CloudRequest request = new CloudRequest(this, header, payload, encrypted);
		log.debug("Message type {} of {}, seq {}", header.getType(), ServerType.fromId(header.getPriority()), header.getSequenceNumber());
		MessageHandler handler = server.handlerFor(header.getPriority(), header.getType());
		if (handler == null) {
			log.warn("No handler for message type {} of {}", header.getType(), ServerType.fromId(header.getPriority()));
			request.fail(new SerializableException("Unknown message type " + header.getType()));
			return;
		}
		try {
			handler.handle(request);
		} catch (SerializableException e) {
			request.fail(e);
		} catch (RuntimeException e) {
			log.warn("Handling message type " + header.getType() + " failed", e);
			request.fail(new SerializableException(e));
		}
	}

	/**
	 * Writes one reply packet: the header the client matches by sequence number, then the payload,
	 * encrypted with the session cipher when asked.
	 */
	void send(CloudRequest.Reply reply, short sequenceNumber, boolean more, boolean encrypt) throws IOException {
		ByteBuffer body = serialize(reply);
		if (encrypt)
			body = cipher.encryptBuffer(body, sequenceNumber);
		// The client keeps a request open while its replies carry this flag, the one its own
		// packets set to ask for an answer.
		PacketHeader header = new PacketHeader(reply, sequenceNumber, more, more, encrypt, body);
		ByteBuffer packet = ByteBuffer.allocate(HEADER_LENGTH + body.remaining());
		header.toBytes(packet);
		packet.put(body);
		write(packet.array());
	}

	private static ByteBuffer serialize(CloudRequest.Reply reply) {
		int size = 1024;
		while (true) {
			ByteBuffer buffer = ByteBuffer.allocate(size);
			try {
				reply.toBytes(buffer);
				buffer.flip();
				return buffer;
			} catch (BufferOverflowException e) {
				size *= 4;
			}
		}
	}

	private void write(byte[] bytes) throws IOException {
		synchronized (out) {
			out.write(bytes);
			out.flush();
			lastWrite = System.currentTimeMillis();
		}
	}

	/**
	 * Sends a keep-alive marker when nothing was written for a while; nothing is sent before the
	 * probe's answer, which the client reads first.
	 */
	void keepAlive() {
		if (lastWrite == 0L || System.currentTimeMillis() - lastWrite < KEEP_ALIVE_MILLIS)
			return;
		try {
			write(new byte[] { KEEP_ALIVE });
		} catch (IOException e) {
			close();
		}
	}

	boolean isOpen() {
		return !socket.isClosed();
	}

	InetAddress getClientAddress() {
		return socket.getInetAddress();
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
			log.debug("Closing " + socket, e);
		}
	}

	@Override
	public String toString() {
		return "connection from " + socket.getRemoteSocketAddress();
	}
}
