package org.msgpack.rpc;

import org.msgpack.rpc.address.Address;
import org.msgpack.rpc.config.ClientConfig;
import org.msgpack.rpc.loop.EventLoop;

/**
 * A Client that can be built on any Address, including local ones; the Client constructor that
 * takes an Address is visible only in this package.
 */
public class RoofClient extends Client {

    public RoofClient(Address address, ClientConfig config, EventLoop loop) {
        super(address, config, loop);
    }
}
