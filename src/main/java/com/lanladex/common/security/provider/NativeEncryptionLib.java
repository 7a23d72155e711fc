package com.lanladex.common.security.provider;

public class NativeEncryptionLib
{
	static 
	{
		String lib = "wualacrypto";
		// Throws UnsatisfiedLinkError if the library cannot be found, which makes the class fail
		// to initialise.
		System.loadLibrary(lib);
	}	
	
	public static native boolean supportsAES();
	
	public static native boolean supportsSHA256Digest();
	
	/**
	 * Calling this triggers the static initializer, which loads the native library.
	 */
	static long currentTime()
	{
		return System.currentTimeMillis();
	}	
}
