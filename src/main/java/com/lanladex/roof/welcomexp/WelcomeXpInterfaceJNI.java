/*
 * Holds the native entry points behind the welcome-screen capability. For each @Index code there
 * is a blocking native method that takes the call's arguments. There is also an Async variant that
 * first takes an int id and an async object and returns an int. init binds the instance to a roof
 * client handle, and disposeNative overrides the base class's disposal.
 */
package com.lanladex.roof.welcomexp;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.rpc.Index;

import app.ui.BuildFlags;

public class WelcomeXpInterfaceJNI extends AbstractInterfaceJNI {

	{
		// Runs on every construction, before any native method can be called on the instance;
		// nothing loads when BuildFlags.verboseFlag is set.
		if (!BuildFlags.verboseFlag) {
			System.loadLibrary("CommonWelcomeLib");
			System.loadLibrary("ClientWelcomeLib");
			System.loadLibrary("WelcomeJNI");
		}
	}

	@Override
	public synchronized native void disposeNative();

	@Override
	protected native void init(long roofClientHandle);

	@Index(10)
	public native void set_admin_native(String user, Password password);

	/**
	 * Shares index 10 with set_admin_native; the async form places id and async ahead of the call
	 * arguments.
	 */
	@Index(10)
	public native int set_admin_nativeAsync(int id, Object async, String user, Password password);

	@Index(11)
	public native String get_admin_name_native();

	@Index(11)
	public native int get_admin_name_nativeAsync(int id, Object async);

	@Index(12)
	public native boolean set_product_name_native(String name);

	@Index(12)
	public native int set_product_name_nativeAsync(int id, Object async, String name);

	@Index(13)
	public native String get_product_name_native();

	@Index(13)
	public native int get_product_name_nativeAsync(int id, Object async);

	@Index(14)
	public native void set_welcome_done_native();

	@Index(14)
	public native int set_welcome_done_nativeAsync(int id, Object async);

	@Index(15)
	public native boolean get_welcome_done_native();

	@Index(15)
	public native int get_welcome_done_nativeAsync(int id, Object async);

	@Index(16)
	public native int welcome_status_native();

	@Index(16)
	public native int welcome_status_nativeAsync(int id, Object async);

	@Index(17)
	public native String get_public_share_name_native();

	@Index(17)
	public native int get_public_share_name_nativeAsync(int id, Object async);

	@Index(18)
	public native void set_public_share_name_native(String name);

	@Index(18)
	public native int set_public_share_name_nativeAsync(int id, Object async, String name);

}
