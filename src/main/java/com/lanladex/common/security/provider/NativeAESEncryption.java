/*
 * Adapts BufferCipher to native AES by passing the key material's raw bytes, the buffers, the IV
 * and both flags straight to native code.
 */
package com.lanladex.common.security.provider;

import java.nio.ByteBuffer;

import app.ui.BufferCipher;
import app.ui.KeyMaterial;

public class NativeAESEncryption implements BufferCipher
{
	/**
	 * Touching NativeEncryptionLib runs its static initializer, which loads the native library
	 * before any native method here can run.
	 */
	static 
	{
		NativeEncryptionLib.currentTime();
	}
	
	private native ByteBuffer processAES(byte[] keyMat, ByteBuffer in, byte[] iv, boolean packet, boolean enc);
	
	private native void processAES(byte[] keyMat, ByteBuffer in, ByteBuffer out, byte[] iv, boolean packet, boolean enc);

	@Override
	public ByteBuffer encrypt(KeyMaterial mat, ByteBuffer buffer, byte[] iv, boolean packet, boolean enc)
	{
		return processAES(mat.getBytes(), buffer, iv, packet, enc);
	}

	@Override
	public void encrypt(KeyMaterial mat, ByteBuffer in, ByteBuffer out, byte[] iv, boolean packet, boolean enc)
	{
		processAES(mat.getBytes(), in, out, iv, packet, enc);
		
	}	
}
