/*
 * Runs the client's side of the relay handshake. Once the connection is up it writes a
 * RelayInitMessage, then waits for a RelayInitReply before anything reaches later handlers. On
 * that reply it takes the relay codec and itself out of the pipeline. If the reply carries no
 * error, it fires channel connected again, so handlers further up see the connection only after
 * the relay has accepted the session.
 */
package com.lanladex.roof.client.remoteaccess.relay;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.exception.RoofException;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;

/**
 * Used on client side to establish connection to relay server.
 */
public class RelayInitiator extends SimpleChannelHandler {

    /**
     * Set once, when the reply arrives. From then on every message is passed upstream unchanged.
     */
    private volatile boolean handshakeComplete = false;

    private DeviceId deviceId;
    private long sessionId;

    public RelayInitiator(DeviceId deviceId, long sessionId) {
        this.deviceId = deviceId;
        this.sessionId = sessionId;
    }

    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
        // The connected event is not forwarded from here. Upstream handlers get it from
        // messageReceived after a reply without an error.
        RelayInitMessage initMessage = new RelayInitMessage(deviceId, sessionId);
        Channels.write(ctx, Channels.future(ctx.getChannel()), initMessage);
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        if (handshakeComplete) {
            super.messageReceived(ctx, e);
        } else {
            // Before the handshake completes, any message other than the reply is dropped.
            if (e.getMessage() instanceof RelayInitReply) {
                handshakeComplete = true;
                // The codecs and this handler are removed before the error check. A reply that
                // carries an error still leaves the pipeline without them, and the exception is
                // thrown from a handler that is no longer part of it.
                ctx.getPipeline().remove("relay-decoder");
                ctx.getPipeline().remove("relay-encoder");
                ctx.getPipeline().remove(this);

                RelayInitReply reply = (RelayInitReply) e.getMessage();
                if (reply.getError() != 0) {
                    throw new RoofException("received error " + reply.getError() + " in relay init reply");
                }
                Channels.fireChannelConnected(ctx, e.getRemoteAddress());
            }
        }
    }
}
