/*
 * AES buffer encryption on Bouncy Castle: with an IV it runs in CBC mode, without one it runs
 * plain AES block by block. raw selects PKCS7 padding; otherwise the input must already be whole
 * 16-byte blocks. Both entry points build a new engine per call, size the output with
 * getOutputSize and run the shared transform, which consumes all remaining input.
 */
package app.ui;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;

public class JavaBufferCipher implements BufferCipher {
	@Override
	public ByteBuffer encrypt(KeyMaterial symKey, ByteBuffer buff, byte[] iv, boolean encrypt, boolean raw) {
		try {
			final BufferedBlockCipher engine = createEngine(symKey, iv, encrypt, raw);

			// For padded decryption this is an upper bound; the flip below trims the limit to what
			// was actually written.
			int len = engine.getOutputSize(buff.remaining());
			ByteBuffer out = ByteBuffer.allocate(len);

			// A zero output length skips the engine and returns an empty buffer of capacity zero.
			if (len > 0) {
				transform(buff, out, engine);
				out.flip();
			}
			return out;
		} catch (InvalidCipherTextException e) {
			throw new WrappedException3(e);
		}
	}

	@Override
	public void encrypt(KeyMaterial symKey, ByteBuffer buff, ByteBuffer out, byte[] iv, boolean encrypt, boolean raw) {
		try {
			final BufferedBlockCipher engine = createEngine(symKey, iv, encrypt, raw);

			final int len = engine.getOutputSize(buff.remaining());
			// Output space is checked first, so a buffer that is too short fails before any input
			// byte is consumed.
			if (len > out.remaining())
				throw new BufferOverflowException();

			if (len > 0)
				transform(buff, out, engine);
		} catch (InvalidCipherTextException e) {
			// Unlike the returning form, padding failures surface here as a plain
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

	private static void transform(ByteBuffer buff, ByteBuffer out, BufferedBlockCipher engine) throws InvalidCipherTextException {
		int len = buff.remaining();
		// The input position is saved because the array path reads without moving it; the last
		// line puts it past every consumed byte on either path.
		int offset = buff.position();
		byte[] input;
		int inputOff;
		if (buff.hasArray()) {
			inputOff = buff.position() + buff.arrayOffset();
			input = buff.array();
		} else {
			inputOff = 0;
			input = new byte[len];
			buff.get(input);
		}
		// Heap output is written in place; otherwise a temporary array of out.remaining() bytes is
		// used and only n + nn bytes are copied back.
		if (out.hasArray()) {
			int outOff = out.position() + out.arrayOffset();
			int n = engine.processBytes(input, inputOff, len, out.array(), outOff);
			int nn = engine.doFinal(out.array(), outOff + n);
			out.position(out.position() + n + nn);
		} else {
			byte[] output = new byte[out.remaining()];
			int n = engine.processBytes(input, inputOff, len, output, 0);
			int nn = engine.doFinal(output, n + 0);
			out.put(output, 0, n + nn);
		}
		buff.position(offset + len);
	}

	private static BufferedBlockCipher createEngine(KeyMaterial symKey, byte[] iv, boolean encrypt, boolean raw) {
		CipherParams keyParams = symKey;

		BlockCipher core = new AESEngine();
		// Only an IV switches on CBC and wraps the key together with it.
		if (iv != null) {
			core = new CBCBlockCipher(core);
			keyParams = new IvParameters2(symKey, iv);
		}
		final BufferedBlockCipher engine;
		if (raw)
			engine = new PaddedBufferedBlockCipher(core);
		else
			engine = new BufferedBlockCipher(core);

		engine.init(encrypt, keyParams);
		return engine;
	}

}
