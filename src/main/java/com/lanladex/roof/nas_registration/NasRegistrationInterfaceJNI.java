/*
 * Native binding for the registration capability. Its constructor loads the native libraries, and
 * each @Index-tagged native method is an entry point: a blocking one, or an async one taking a
 * request id and a callback. NasRegistrationInterface finds these methods through
 * findNativeMethods.
 */
package com.lanladex.roof.nas_registration;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.rpc.Index;

import app.ui.BuildFlags;

public class NasRegistrationInterfaceJNI extends AbstractInterfaceJNI {
	public NasRegistrationInterfaceJNI() {
		// The libraries load only when the verbose build flag is off, in this order: common, then
		// client, then the JNI binding library.
		if(!BuildFlags.verboseFlag) {
			System.loadLibrary("CommonNasRegistrationLib");
			System.loadLibrary("ClientNasRegistrationLib");
			System.loadLibrary("NasRegistrationJNI");
		}
	}

	@Override
	public synchronized native void disposeNative();

	@Override
	protected native void init(long dataObject);

	@Index(10)
	public native boolean is_registration_done_native();

	/**
	 * The async variants take a caller-chosen request id and a callback object, and they return an
	 * int instead of the call's result.
	 */
	@Index(10)
	public native int is_registration_done_nativeAsync(int requestId, Object callbackObj);

	@Index(11)
	public native void do_register_native();

	@Index(11)
	public native int do_register_nativeAsync(int requestId, Object callbackObj);
}
