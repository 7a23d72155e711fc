/*
 * Declares the native entry points behind SharingInterface and loads the libraries that implement
 * them. Each @Index value from 11 to 19 marks exactly two natives. One is blocking and returns the
 * result; the other is an Async variant that takes a request id and a callback before the same
 * arguments and returns an int. disposeNative and init override inherited methods and carry no
 * index.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.ui.BuildFlags;

public class SharingInterfaceJNI extends MySharesJNI {

	public SharingInterfaceJNI()
    {
		// The three libraries load in the listed order only when BuildFlags.verboseFlag is false;
		// otherwise none is loaded here, and calling a native fails with UnsatisfiedLinkError
		// unless the libraries were loaded elsewhere in the process.
		if (!BuildFlags.verboseFlag) {
	        System.loadLibrary("CommonUsersGroupsSharesLib");
	        System.loadLibrary ("ClientUsersGroupsSharesLib");
	        System.loadLibrary ("UsersGroupsSharesJNI");
		}
    }

	@Override
	public synchronized native void disposeNative();

	@Override
	protected native void init(long nativeHandle);

	@Index(11)
	public native Share add_share_native(Share share);

	@Index(11)
	public native int add_share_nativeAsync(int reqId, Object callback, Share share);


	@Index(12)
	public native void remove_share_native(int share_id);

	@Index(12)
	public native int remove_share_nativeAsync(int reqId, Object callback, int share_id);


	@Index(13)
	public native List<Share> list_native(int limit, int offset);

	@Index(13)
	public native int list_nativeAsync(int reqId, Object callback, int limit, int offset);


	@Index(14)
	public native int nb_shares_native();

	@Index(14)
	public native int nb_shares_nativeAsync(int reqId, Object callback);


	@Index(15)
	public native List<Share> list_with_search_native(ListInfo list_info);

	@Index(15)
	public native int list_with_search_nativeAsync(int reqId, Object callback, ListInfo list_info);


	@Index(16)
	public native int nb_shares_with_search_native(ListInfo list_info);

	@Index(16)
	public native int nb_shares_with_search_nativeAsync(int reqId, Object callback, ListInfo list_info);


	@Index(17)
	public native boolean is_share_name_available_native(String share_name);

	@Index(17)
	public native int is_share_name_available_nativeAsync(int reqId, Object callback, String share_name);


	@Index(18)
	public native Share get_share_by_name_native(String share_name);

	@Index(18)
	public native int get_share_by_name_nativeAsync(int reqId, Object callback, String share_name);


	@Index(19)
	public native Share modify_share_native(int share_id, Share share);

	@Index(19)
	public native int modify_share_nativeAsync(int reqId, Object callback, int share_id, Share share);
}
