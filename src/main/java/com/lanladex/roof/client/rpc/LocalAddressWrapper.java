package com.lanladex.roof.client.rpc;

import java.net.SocketAddress;

import org.jboss.netty.channel.local.LocalAddress;
import org.msgpack.rpc.address.Address;

/**
 * A simple public wrapper exposing a netty LocalAddress as a MessagePack RPC Address.
 */
public class LocalAddressWrapper extends Address {
    private LocalAddress address;
    public LocalAddressWrapper(LocalAddress address) {
        this.address = address;
    }
    /**
     * Returns the wrapped netty LocalAddress as is. It is already a SocketAddress, so no
     * conversion is needed.
     */
    public SocketAddress getSocketAddress() {
        return address;
    }
}
