package app.ui;

/**
 * The owner of a packet writer: its monitor guards the writer's queue, and it hands out the
 * handshake sent before the first encrypted message.
 */
public interface MessageQueue {

	HandshakeMessage createHandshake(VersionedKey cipher);
}
