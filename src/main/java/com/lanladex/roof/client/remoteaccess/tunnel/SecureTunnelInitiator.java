/*
 * Runs the client's side of the secure tunnel handshake and reports the outcome through
 * tunnelFuture. When the connection opens, it sends a hello with a fresh 32-byte random and the
 * client certificate. It RSA-decrypts the reply's keyc with the private key to get a shared
 * secret, which keys both the pipeline's EncryptionHandler and a one-off padded AES cipher. The
 * client then sends its random encrypted under that cipher and removes the tunnel codec and
 * itself. A successful write fires channel connected and completes tunnelFuture. Exceptions and a
 * closed channel fail the future instead.
 */
package com.lanladex.roof.client.remoteaccess.tunnel;

import java.security.MessageDigest;

import app.ui.ByteBlob2;
import app.ui.CipherParams;
import app.ui.IvParameters2;
import app.ui.DecryptException;
import app.ui.KeyMaterial;
import app.ui.KeySpec;
import app.ui.PrivateKey;
import app.ui.CryptoUtil;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used on client side to establish tunnel connection to the other side.
 */
public class SecureTunnelInitiator extends SimpleChannelHandler {

    private static Logger log = LoggerFactory.getLogger(SecureTunnelInitiator.class);

    private static final byte SECURE_TUNNEL_VERSION = 1;

    /**
     * Drawn once in the constructor. It goes out in the hello and comes back, encrypted, in the
     * encryption start message.
     */
    private byte[] random;

    private ByteBlob2 cert;
    private PrivateKey privateKey;
    /**
     * Created in connectRequested and null before that, which is why the failure paths check it.
     */
    ChannelFuture tunnelFuture;

    public SecureTunnelInitiator(ByteBlob2 cert, PrivateKey privateKey) {
        this.cert = cert;
        this.privateKey = privateKey;

        random = new byte[32];
        CryptoUtil.getSecureRandom().nextBytes(random);
    }

    @Override
    public void connectRequested(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        // Created before the connect is passed on, so it exists before any connected, message or
        // close event can reach it.
        tunnelFuture = Channels.future(ctx.getChannel());
        super.connectRequested(ctx, e);
    }

    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
        // The connected event is held back here. Later handlers see it only after the encryption
        // start message has been written.
        final SecureTunnelHelloRequest request = new SecureTunnelHelloRequest(SECURE_TUNNEL_VERSION, random, cert);
        Channels.write(ctx, Channels.future(ctx.getChannel()), request);
    }

    @Override
    public void messageReceived(final ChannelHandlerContext ctx, final MessageEvent e) throws Exception {
        if (e.getMessage() instanceof SecureTunnelHelloReply) {
            final SecureTunnelHelloReply reply = (SecureTunnelHelloReply) e.getMessage();
            byte[] encryptedRandom = reply.getKeyc();

            // keyc holds the secret encrypted for the RSA key pair whose private half this
            // initiator holds.
            byte[] mySecret = decrypt(privateKey.getKeyData(), encryptedRandom);

            // Same digest, lengths, count and absent salt as EncryptionHandler.init, so this
            // cipher gets the same key and IV as the tunnel.
            final byte[][] keyIv = EncryptionHandler.EVP_BytesToKey(32, 16, MessageDigest.getInstance("SHA1"), null, mySecret, 5);
            CBCBlockCipher chainingMode = new CBCBlockCipher(new AESEngine());
            final CipherParams cipherParams = new IvParameters2(new KeyMaterial(keyIv[0]), keyIv[1]);
            // This cipher adds PKCS7 padding and is finished with doFinal, unlike the streaming
            // ciphers in EncryptionHandler. A 32-byte random becomes 48 bytes, because a whole
            // padding block is added when the input is already block-aligned.
            BufferedBlockCipher paddedCipher = new PaddedBufferedBlockCipher(chainingMode, new PKCS7Padding());
            paddedCipher.init(true, cipherParams);
            // Sized for the random plus one 16-byte block, the most PKCS7 padding can add.
            byte[] myRandomEncrypted = new byte[random.length + 16];
            int tmp = paddedCipher.processBytes(random, 0, random.length, myRandomEncrypted, 0);
            int encryptedLength = tmp + paddedCipher.doFinal(myRandomEncrypted, tmp);

            log.debug("tunnel initialized, starting encryption");
            final ChannelPipeline pipeline = ctx.getPipeline();
            pipeline.remove("tunnel-decoder");
            // Keys the pipeline's EncryptionHandler with the same secret. That handler must
            // already be in the pipeline.
            pipeline.get(EncryptionHandler.class).init(mySecret);

            // Copies only the bytes the cipher produced: 48 for a 32-byte random.
            byte[] data = new byte[encryptedLength];
            System.arraycopy(myRandomEncrypted, 0, data, 0, encryptedLength);

            final ChannelFuture future = Channels.future(ctx.getChannel());
            Channels.write(ctx, future, new SecureTunnelEncryptionStartMessage(data));

            // These removals come after the write call, so the start message is issued while the
            // tunnel encoder is still in place.
            pipeline.remove(this);
            pipeline.remove("tunnel-encoder");

            // The outcome of the start message write decides the tunnel's outcome. Success fires
            // channel connected upstream and completes tunnelFuture, while failure hands its cause
            // to tunnelFuture.
            future.addListener(new ChannelFutureListener() {
                public void operationComplete(ChannelFuture future) {
                    if (future.isSuccess()) {
                        Channels.fireChannelConnected(ctx, e.getRemoteAddress());
                        tunnelFuture.setSuccess();
                    } else {
                        tunnelFuture.setFailure(future.getCause());
                    }
                }
            });
        } else {
            super.messageReceived(ctx, e);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
        // Null only when no connect request has passed through this handler.
        if (tunnelFuture != null) {
            tunnelFuture.setFailure(e.getCause());
        }
        super.exceptionCaught(ctx, e);
    }

    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        if (tunnelFuture != null) {
            // A future that has already completed keeps its result, so a close after a finished
            // handshake does not change the outcome.
            tunnelFuture.setFailure(new java.nio.channels.ClosedChannelException());
        }
        super.channelClosed(ctx, e);
    }

    /**
     * Decrypts one PKCS#1-padded RSA block with the given key. A block that fails decoding is
     * rethrown as DecryptException.
     */
    private static byte[] decrypt(KeySpec keySpec, byte[] cipher) throws DecryptException {
        RSAEngine engine = new RSAEngine();
        engine.init(false, keySpec);
        PKCS1Encoding blockEngine = new PKCS1Encoding(engine);
        blockEngine.init(false, keySpec);
        try {
            return blockEngine.processBlock(cipher, 0, cipher.length);
        } catch (InvalidCipherTextException e) {
            throw new DecryptException(e);
        }
    }

    /**
     * Null until connectRequested has run on this handler.
     */
    public ChannelFuture getTunnelFuture() {
        return tunnelFuture;
    }
}
