/*
 * Declares the native entry points behind UsersManagementInterface and loads their libraries.
 * Indices 10 to 19 each mark exactly two natives: a blocking call that returns the result, and an
 * Async call that takes a request id and a callback before the same arguments and returns an int.
 * It extends AbstractInterfaceJNI directly, yet it loads the same three libraries, in the same
 * order, as SharingInterfaceJNI.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.ui.BuildFlags;

public class UsersManagementInterfaceJNI extends AbstractInterfaceJNI {

	public UsersManagementInterfaceJNI()
    {
		// When BuildFlags.verboseFlag is true nothing is loaded here, so the natives work only if
		// these libraries are already loaded in the process.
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

	@Index(10)
	public native int nb_users_native();

	@Index(10)
	public native int nb_users_nativeAsync(int reqId, Object callback);


	@Index(11)
	public native List<User> list_users_native(int limit, int offset);

	@Index(11)
	public native int list_users_nativeAsync(int reqId, Object callback, int limit, int offset);


	@Index(12)
	public native int nb_users_with_search_native(ListInfo parameters);

	@Index(12)
	public native int nb_users_with_search_nativeAsync(int reqId, Object callback, ListInfo parameters);


	@Index(13)
	public native List<User> list_users_with_search_native(ListInfo parameters);

	@Index(13)
	public native int list_users_with_search_nativeAsync(int reqId, Object callback, ListInfo parameters);


	@Index(14)
	public native User add_user_native(User user, Password password);

	@Index(14)
	public native int add_user_nativeAsync(int reqId, Object callback, User user, Password password);


	@Index(15)
	public native void remove_user_native(int user_id);

	@Index(15)
	public native int remove_user_nativeAsync(int reqId, Object callback, int user_id);


	@Index(16)
	public native User modify_native(int user_id, User user);

	@Index(16)
	public native int modify_nativeAsync(int reqId, Object callback, int user_id, User user);


	/**
	 * The blocking password call returns void, yet its Async twin still returns an int like every
	 * other Async native here.
	 */
	@Index(17)
	public native void set_user_password_native(int user_id, Password password);

	@Index(17)
	public native int set_user_password_nativeAsync(int reqId, Object callback, int user_id, Password password);


	@Index(18)
	public native User set_lanladex_account_native(int user_id, String lanladex_login, BWLanladexID lanladex_credentials);

	@Index(18)
	public native int set_lanladex_account_nativeAsync(int reqId, Object callback, int user_id, String lanladex_login, BWLanladexID lanladex_credentials);


	@Index(19)
	public native boolean is_user_login_available_native(String login);

	@Index(19)
	public native int is_user_login_available_nativeAsync(int reqId, Object callback, String login);
}
