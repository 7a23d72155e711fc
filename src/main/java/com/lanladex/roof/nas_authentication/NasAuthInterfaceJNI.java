/*
 * Holds the native entry points for authentication, one blocking and one async method per
 * operation, with each pair tagged by the same @Index.
 */
package com.lanladex.roof.nas_authentication;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.nas_config.BWLanladexID;
import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.nas_config.SimpleUser;
import com.lanladex.roof.rpc.Index;

import app.ui.BuildFlags;

public class NasAuthInterfaceJNI extends AbstractInterfaceJNI {

	public NasAuthInterfaceJNI() {
		super();
		// With verboseFlag false, the two authentication libraries load before
		// NasAuthenticationJNI, which comes last. When the flag is set, nothing is loaded here.
		if (!BuildFlags.verboseFlag) {
			System.loadLibrary("CommonNasAuthenticationLib");
			System.loadLibrary("ClientNasAuthenticationLib");
			System.loadLibrary("NasAuthenticationJNI");
		}
	}

	@Override
	protected native void init(long swig_cptr);

	@Override
	public synchronized native void disposeNative();

	@Index(10)
	public native String get_authentication_token_native();

	/**
	 * Async variants take a call_id and an Object ahead of the operation's own arguments, and
	 * return an int instead of the result.
	 */
	@Index(10)
	public native int get_authentication_token_nativeAsync(int call_id, Object object);

	@Index(11)
	public native void invalidate_token_native(String token);

	@Index(11)
	public native int invalidate_token_nativeAsync(int call_id, Object object, String token);

	@Index(12)
	public native SimpleUser mySelf_native();

	@Index(12)
	public native int mySelf_nativeAsync(int call_id, Object object);

	@Index(13)
	public native void change_password_native(Password password);

	@Index(13)
	public native int change_password_nativeAsync(int call_id, Object object, Password password);

	@Index(14)
	public native void associate_lanladex_account_native(String login, BWLanladexID username);

	@Index(14)
	public native int associate_lanladex_account_nativeAsync(int call_id, Object object, String login, BWLanladexID username);

}
