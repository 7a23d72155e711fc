/*
 * Creates a MessagePack backed by a parentless RoofTemplateRegistry.
 */
package com.lanladex.roof.client.rpc;

import org.msgpack.MessagePack;

public class RoofMessagePack extends MessagePack {
	public RoofMessagePack() {
		super(new RoofTemplateRegistry(null));
	}
}
