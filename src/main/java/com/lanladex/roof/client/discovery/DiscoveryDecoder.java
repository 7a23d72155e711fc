/*
 * Turns an incoming discovery buffer into a DiscoveryMessage. It checks the magic bytes and
 * version, then reads a 12-byte sender id and a sequence number. It then reads TLV sub-messages
 * until the buffer is empty. Objects that are not buffers, and buffers of 22 bytes or fewer, pass
 * through unchanged. A wrong magic, a wrong version or a truncated read yields null instead.
 */
package com.lanladex.roof.client.discovery;

import com.lanladex.roof.client.discovery.messages.DiscoveryMessage;
import com.lanladex.roof.client.discovery.messages.DiscoverySerializer;
import com.lanladex.roof.client.serialization.TLVMessageSerializer;

import java.lang.reflect.InvocationTargetException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertificateException;

import app.ui.FailureMessage;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneDecoder;

public class DiscoveryDecoder extends OneToOneDecoder {

    private TLVMessageSerializer serializer = DiscoverySerializer.getDiscoverySerializer();

    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel, Object msg) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, CertificateException, FailureMessage {
        if (msg instanceof ChannelBuffer) {
            try {
                ChannelBuffer buffer = (ChannelBuffer) msg;
                // The header is 6 magic bytes + 2 version + 12 sender + 2 sequence = 22 bytes.
                // More than 22 readable bytes therefore leaves room for at least part of one TLV.
                if (buffer.readableBytes() > 22) { //at least one TLV message must be included
                    for(int i=0; i<DiscoveryEncoder.MAGIC.length; i++) {
                        // The magic is compared byte by byte against the array the encoder writes,
                        // so both sides stay in step.
                        if(buffer.readByte()!=DiscoveryEncoder.MAGIC[i]) return null;
                    }
                    if (buffer.readShort() != 1) return null; //version must be 1
                    byte[] senderBytes = new byte[12];
                    buffer.readBytes(senderBytes);
                    short sequenceNr = buffer.readShort();
                    DiscoveryMessage discoveryMessage = new DiscoveryMessage(senderBytes, sequenceNr);
                    while (buffer.readable()) discoveryMessage.addMessage(serializer.readMessage(buffer));
                    return discoveryMessage;
                } else {
                    // An undersized buffer is passed on as-is rather than dropped.
                    // DiscoveryHandler ignores anything that is not a DiscoveryMessage.
                    return msg;
                }
            } catch (IndexOutOfBoundsException ignored) {
            }
            // This is reached only when a read ran past the end of the buffer, which happens when
            // a TLV length points beyond the data.
            return null;
        } else {
            return msg;
        }
    }
}
