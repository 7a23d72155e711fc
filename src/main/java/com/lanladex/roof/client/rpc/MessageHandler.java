/*
 * Bridges a Netty channel to a MessagePack RPC message handler. channelOpen wraps the channel in a
 * ChannelAdaptor. Each Value received is then handed to the RpcMessageHandler together with that
 * adaptor, so replies go back over the same channel. channelInterestChanged wakes threads blocked
 * in waitUntilWriteable, which wait on this object's monitor until the channel is writable.
 */
package com.lanladex.roof.client.rpc;

import java.util.concurrent.TimeoutException;

import app.ui.Clock;
import app.ui.Condition2;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.msgpack.rpc.transport.RpcMessageHandler;
import org.msgpack.type.Value;

/**
 * A Netty handler to receive MessagePack RPC related events.
 */
class MessageHandler extends SimpleChannelUpstreamHandler {
    private RpcMessageHandler handler;
    /**
     * Null until channelOpen runs; messageReceived and waitUntilWriteable both dereference it.
     */
    ChannelAdaptor adaptor;

    MessageHandler(RpcMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) {
        adaptor = new ChannelAdaptor(e.getChannel());
        ctx.sendUpstream(e);
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
        Object message = e.getMessage();
        // Anything other than a decoded Value is passed on untouched to later handlers.
        if (!(message instanceof Value)) {
            ctx.sendUpstream(e);
            return;
        }
        Value v = (Value)message;
        handler.handleMessage(adaptor, v);
    }

    @Override
    public void channelInterestChanged(
            ChannelHandlerContext ctx, ChannelStateEvent e) {
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * Waits up to 60000 ms, and the writability condition is rechecked whenever
     * channelInterestChanged calls notifyAll.
     */
    public void waitUntilWriteable() throws InterruptedException, TimeoutException {
        Clock.waitUntil(this, 60000L, new Condition2() {
            public boolean evaluate() {
                return adaptor.getChannel().isWritable();
            }
        });
    }
}
