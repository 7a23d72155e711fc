package app.cloud;

import java.io.IOException;
import java.nio.ByteBuffer;

import app.ui.AbstractRoutedMessage;
import app.ui.BaseMessage3;
import app.ui.ByteSerializable;
import app.ui.PacketHeader;
import app.ui.PartitioningKey;
import app.ui.SerializableException;

/**
 * Part of the stand-in for the cloud servers: one request a client sent, with its decrypted
 * payload, and the way back to that client. Replies carry the request's sequence number, server
 * type and partition; they are encrypted when the request was.
 */
public class CloudRequest {

	/** Header type of a reply that carries a {@link SerializableException} record. */
	private static final byte EXCEPTION_REPLY = -7;

	private final CloudConnection connection;
	private final PacketHeader header;
	private final ByteBuffer payload;
	private final boolean encrypted;

	CloudRequest(CloudConnection connection, PacketHeader header, ByteBuffer payload, boolean encrypted) {
		this.connection = connection;
		this.header = header;
		this.payload = payload;
		this.encrypted = encrypted;
	}

	/** The request's message, from its type byte on. */
	public ByteBuffer getPayload() {
		return payload;
	}

	CloudConnection getConnection() {
		return connection;
	}

	/** The only or last reply. */
	public void reply(BaseMessage3 reply) throws IOException {
		send(reply.getType(), reply, false);
	}

	/** Any reply of a stream but its last. */
	public void replyMore(BaseMessage3 reply) throws IOException {
		send(reply.getType(), reply, true);
	}

	/** Answers with the exception, which the client reads as the request's error. */
	public void fail(SerializableException error) throws IOException {
		send(EXCEPTION_REPLY, error::toBytes, false);
	}

	private void send(byte type, ByteSerializable body, boolean more) throws IOException {
		connection.send(new Reply(type, header.getPriority(), header.getPartitioningKey(), body), header.getSequenceNumber(), more, encrypted);
	}

	/**
	 * The routing a reply's packet header is written from: the reply's type with the request's
	 * server type and partition.
	 */
	static final class Reply extends AbstractRoutedMessage {
		private final byte type;
		private final byte priority;
		private final PartitioningKey partition;
		private final ByteSerializable body;

		Reply(byte type, byte priority, PartitioningKey partition, ByteSerializable body) {
			this.type = type;
			this.priority = priority;
			this.partition = partition;
			this.body = body;
		}

		@Override
		public byte getType() {
			return type;
		}

		@Override
		public byte getPriority() {
			return priority;
		}

		@Override
		public PartitioningKey getPartitioningKey() {
			return partition;
		}

		@Override
		public boolean hasFixedPartition() {
			return false;
		}

		@Override
		public void toBytes(ByteBuffer out) {
			body.toBytes(out);
		}
	}
}
