/*
 * Linked chain of type registries; lookup asks each link in turn and returns an UnknownBlock when
 * none matches.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class MessageTypeChain {
	
	private MessageTypeChain next;
	
	/**
	 * Appends at the tail, but drops n when any link up the chain has the same class.
	 */
	public synchronized void chain(MessageTypeChain n) {
		assert n.next == null;
		if ( n.getClass() != getClass() ) {
			if ( next == null )
				next = n;
			else
				next.chain(n);
		}
	}
	
	public final SerializableException lookup(short type) {
		MessageTypeChain m = this;
		while ( m != null ) {
			SerializableException ex = m.findType(type);
			if ( ex != null )
				return ex;
			m = m.next;
		}
		return new UnknownBlock(type);
	}

	protected abstract SerializableException findType(short type);

	public SerializableException decode(ByteBuffer in) {
		// The type short is read without moving the position, so readPayload sees it again.
		SerializableException se = lookup(in.getShort(in.position()));
		se.readPayload(in);
		return se;
	}
}
