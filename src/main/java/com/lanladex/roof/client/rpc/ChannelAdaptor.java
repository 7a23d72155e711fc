package com.lanladex.roof.client.rpc;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.Channels;
import org.msgpack.rpc.transport.ClientTransport;

/**
 * A very simple adaptor that exposes a netty Channel as a MessagePack RPC ClientTransport.
 */
class ChannelAdaptor implements ClientTransport {
    private Channel channel;

    ChannelAdaptor(Channel channel) {
        this.channel = channel;
    }

    /**
     * Goes through Channels.write, so the message passes down the pipeline's encoders before it
     * reaches the socket.
     */
    public void sendMessage(Object message) {
        Channels.write(channel, message);
    }

    public void close() {
        channel.close();
    }

    Channel getChannel() {
        return channel;
    }
}
