/*
 * Encrypts each outgoing channel buffer and decrypts each incoming one with AES in CBC mode, one
 * cipher per direction. Messages that are not buffers pass through untouched. init must run before
 * any buffer arrives, since both cipher fields are null until then. init derives a 32-byte key and
 * a 16-byte IV from the shared secret data with EVP_BytesToKey over SHA-1. The derivation is
 * public and static, and SecureTunnelInitiator uses it to key its own cipher from the same secret.
 */
package com.lanladex.roof.client.remoteaccess.tunnel;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.ui.CipherParams;
import app.ui.IvParameters2;
import app.ui.KeyMaterial;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.DownstreamMessageEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.UpstreamMessageEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encrypts outgoing and decrypts incoming channel buffers.
 */
public class EncryptionHandler extends SimpleChannelHandler {

    private static final Logger log = LoggerFactory.getLogger(EncryptionHandler.class);

    /**
     * Each cipher is fed only through processBytes, never finished with doFinal. Its CBC chaining
     * state and any partial block carry over from one buffer to the next.
     */
    private BufferedBlockCipher encrypt;
    private BufferedBlockCipher decrypt;

    @Override
    synchronized
    public void writeRequested(ChannelHandlerContext ctx, MessageEvent e) {
        if (e.getMessage() instanceof ChannelBuffer) {
            final ChannelBuffer buff = (ChannelBuffer) e.getMessage();
            final int unencrypted = buff.readableBytes();

            final ChannelBuffer encrypted = process(encrypt, buff);

            log.trace("sending {} bytes, encrypted {}", unencrypted, encrypted.readableBytes());

            // The new event carries the ciphertext but keeps the caller's future, so the writer is
            // told when the encrypted bytes are written.
            ctx.sendDownstream(new DownstreamMessageEvent(ctx.getChannel(), e.getFuture(), encrypted, null));
        } else {
            ctx.sendDownstream(e);
        }
    }


    @Override
    synchronized
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
        if (e.getMessage() instanceof ChannelBuffer) {
            final ChannelBuffer buff = (ChannelBuffer) e.getMessage();
            final int encrypted = buff.readableBytes();

            final ChannelBuffer decrypted = process(decrypt, buff);

            log.trace("received {} bytes, decrypted {}", encrypted, decrypted.readableBytes());
            ctx.sendUpstream(new UpstreamMessageEvent(ctx.getChannel(), decrypted, e.getRemoteAddress()));
        } else {
            ctx.sendUpstream(e);
        }
    }

    private ChannelBuffer process(BufferedBlockCipher encrypt, ChannelBuffer buff) {
        // Locking on the cipher keeps two calls for the same direction from interleaving their
        // blocks.
        synchronized (encrypt) {
            // getUpdateOutputSize adds the bytes held back from earlier calls to the new ones and
            // rounds down to whole 16-byte blocks. For example, 5 held back plus 40 new gives 45,
            // so 32 bytes come out and 13 stay buffered for the next call.
            byte[] out = new byte[encrypt.getUpdateOutputSize(buff.readableBytes())];
            int offset = 0;
            // A composite buffer can expose several NIO buffers. Each one's backing array is read
            // from its current position, in order, with output appended at the running offset.
            for (ByteBuffer b : buff.toByteBuffers()) {
                offset += encrypt.processBytes(b.array(), b.arrayOffset() + b.position(), b.remaining(), out, offset);
            }
            assert offset == out.length;
            // wrappedBuffer shares the out array rather than copying it.
            return ChannelBuffers.wrappedBuffer(out);
        }
    }

    public void init(byte[] secretData) throws NoSuchAlgorithmException {
        // No salt is passed, so the same secret always yields the same key and IV.
        CipherParams cipherParams = initializeKeyParameters(secretData, null);
        decrypt = createAESCipher(cipherParams, false);
        encrypt = createAESCipher(cipherParams, true);
    }

    public static BufferedBlockCipher createAESCipher(CipherParams cipherParams, boolean forEncryption) {
        // Unlike the cipher in SecureTunnelInitiator, this one has no padding layer. Output is
        // produced only in whole blocks as processBytes is fed.
        BufferedBlockCipher paddedCipher = new BufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
        paddedCipher.init(forEncryption, cipherParams);
        return paddedCipher;
    }

    /**
     * Runs EVP_BytesToKey once and wraps the 32-byte key and 16-byte IV as an IvParameters2
     * holding a KeyMaterial. createAESCipher passes that to the cipher's init.
     */
    public static CipherParams initializeKeyParameters(byte[] secretData, byte[] salt) throws NoSuchAlgorithmException {
        //32 byte key & 16 byte iv
        //the argument 5 is the number of iterations in an inner loop
        final byte[][] keyIv = EVP_BytesToKey(32, 16, MessageDigest.getInstance("SHA1"), salt, secretData, 5);
        return new IvParameters2(new KeyMaterial(keyIv[0]), keyIv[1]);
    }

    /**
     * Derives a key and an iv from the given data and an optional 8 byte salt, in the manner of OpenSSL's EVP_BytesToKey.
     */
    public static byte[][] EVP_BytesToKey(int desiredKeyLen, int desiredIVLen, MessageDigest md, byte[] salt, byte[] data, int count) {
        int nkey = desiredKeyLen;
        int niv = desiredIVLen;
        byte[][] both = new byte[2][]; // both[0] = key, both[1] = iv
        byte[] key = new byte[nkey];
        int key_ix = 0;
        byte[] iv = new byte[niv];
        int iv_ix = 0;
        both[0] = key;
        both[1] = iv;
        byte[] md_buf = null;
        int nkey_left = nkey;
        int niv_left = niv;
        int i;

        // With null data no digest is made, and both arrays are returned as newly allocated.
        if (data == null) {
            return both;
        }
        i = 0;
        // Each round hashes the previous round's digest (from the second round on), then the data,
        // then the first 8 bytes of any salt.
        for (; ; ) {
            md.reset();
            if (i++ > 0) {
                md.update(md_buf);
            }
            md.update(data);
            if (null != salt) {
                md.update(salt, 0, 8);
            }
            md_buf = md.digest();

            // The digest is then rehashed count - 1 more times. With the count of 5 both callers
            // pass, each round is one digest of the inputs followed by four digests of the digest.
            for (int j = 1; j < count; ++j) {
                md.reset();
                md.update(md_buf);
                md_buf = md.digest();
            }
            // Each round's digest fills the key first and only then the IV. SHA-1 gives 20 bytes
            // per round. For a 32-byte key and 16-byte IV, round one fills key bytes 0-19. Round
            // two fills key bytes 20-31 and IV bytes 0-7. Round three fills IV bytes 8-15, and its
            // last 12 bytes go unused.
            int i_digest = 0;
            if (nkey_left > 0) {
                while (nkey_left != 0 && i_digest != md_buf.length) {
                    key[key_ix++] = md_buf[i_digest];
                    nkey_left--;
                    i_digest++;
                }
            }
            if (niv_left > 0 && i_digest != md_buf.length) {
                while (niv_left != 0 && i_digest != md_buf.length) {
                    iv[iv_ix++] = md_buf[i_digest];
                    niv_left--;
                    i_digest++;
                }
            }
            // The loop stops only once both lengths are met. When both are zero, it stops after
            // the first round.
            if (nkey_left == 0 && niv_left == 0) {
                break;
            }

        }
        // Overwrites the final digest so the derived bytes do not stay in md_buf.
        for (i = 0; i < md_buf.length; ++i) {
            md_buf[i] = 0;
        }

        return both;
    }
}
