/*
 * Implements AbstractDigest's hooks for SHA-256 by forwarding each one to a native method. The
 * static block loads the native library first.
 */
package com.lanladex.common.security.provider;

import java.nio.ByteBuffer;

import app.ui.AbstractDigest;

public class NativeSHA256Digest extends AbstractDigest
{
	static 
	{
		NativeEncryptionLib.currentTime();
	}
	private static int SHA256_DIGEST_SIZE = 32;

	private volatile long nativeState;
	
	private volatile Object javaState;
	
	private native int nativeGetDigestSize();
	
	private native int nativeDoFinal(ByteBuffer buffer);
	
	private native void nativeUpdate(ByteBuffer buffer);
	
	private native void nativeDispose();
	
	private native void nativeMultiDoFinal(int count, ByteBuffer buffer);
	
	@Override
	protected int finishImpl(ByteBuffer buffer)
	{
		// finishImpl needs at least 32 bytes remaining, the SHA-256 digest size; this is checked
		// only when assertions are enabled.
		assert buffer.remaining() >= SHA256_DIGEST_SIZE;
		
		return nativeDoFinal(buffer);
	}

	@Override
	protected int digestSizeImpl()
	{
		return nativeGetDigestSize();
	}

	@Override
	protected void updateImpl(ByteBuffer b)
	{
		nativeUpdate(b);
	}
	
	@Override
	protected void disposeImpl()
	{
		nativeDispose();
	}

	@Override
	protected void writeFromImpl(int totalSize, ByteBuffer out)
	{
		// This check is stricter: it needs more than 32 bytes between position and capacity, and
		// it measures to capacity, not limit.
		assert out.capacity() - out.position() > SHA256_DIGEST_SIZE;
		
		nativeMultiDoFinal(totalSize, out);
	}
}
