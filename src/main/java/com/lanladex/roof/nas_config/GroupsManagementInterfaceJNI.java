/*
 * Declares the native group-management entry points in pairs, a blocking method and an async one
 * per operation. Each pair shares an @Index from 10 to 20, the number GroupsManagementInterface
 * uses when calling.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.ui.BuildFlags;

/*
 * The groups ManageMent interface allows to manage user groups (share related groups only, not the groups managed by the Configuration UI). A Group contains users.
 */
public class GroupsManagementInterfaceJNI extends AbstractInterfaceJNI {

	public GroupsManagementInterfaceJNI() {
		super();
		// When verboseFlag is false, the common and client libraries load before
		// UsersGroupsSharesJNI, which comes last of the three. Nothing is loaded when the flag is
		// set.
		if (!BuildFlags.verboseFlag) {
			System.loadLibrary("CommonUsersGroupsSharesLib");
			System.loadLibrary("ClientUsersGroupsSharesLib");
			System.loadLibrary("UsersGroupsSharesJNI");
		}
	}

	@Override
	protected native void init(long swig_cptr);

	@Override
	public synchronized native void disposeNative();

	@Index(10)
	public native List<Group> list_groups_native(int offset, int limit);

	/**
	 * Async forms take a call_id and an Object before the operation's arguments, and return an int
	 * rather than the result.
	 */
	@Index(10)
	public native int list_groups_nativeAsync(int call_id, Object object, int offset, int limit);

	/**
	 * The wrapper casts callMethod's result to Integer, so this int arrives boxed.
	 */
	@Index(11)
	public native int nb_groups_native();

	@Index(11)
	public native int nb_groups_nativeAsync(int call_id, Object object);

	@Index(12)
	public native Group add_group_native(String group_name, String group_desc);

	@Index(12)
	public native int add_group_nativeAsync(int call_id, Object object, String group_name, String group_desc);

	@Index(13)
	public native void remove_group_native(int group_Id);

	@Index(13)
	public native int remove_group_nativeAsync(int call_id, Object object, int group_Id);

	@Index(14)
	public native Group modify_native(int group_Id, Group group);

	@Index(14)
	public native int modify_nativeAsync(int call_id, Object object, int group_Id, Group group);
	
	@Index(15)
	public native boolean is_group_name_available_native(String group_name);

	@Index(15)
	public native int is_group_name_available_nativeAsync(int call_id, Object object, String group_name);

	/**
	 * The same List<Integer> type serves both for the user ids sent and for the list returned.
	 */
	@Index(16)
	public native List<Integer> add_users_to_group_native(int group_id, List<Integer> user_ids);

	@Index(16)
	public native int add_users_to_group_nativeAsync(int call_id, Object object, int group_id,
			List<Integer> user_ids);

	@Index(17)
	public native List<Integer> remove_users_from_group_native(int group_id, List<Integer> user_ids);

	@Index(17)
	public native int remove_users_from_group_nativeAsync(int call_id, Object object, int group_id,
			List<Integer> user_ids);

	/**
	 * The parameter order group_id, offset, limit must match the order in which the wrapper passes
	 * them.
	 */
	@Index(18)
	public native List<User> list_users_in_group_native(int group_id, int offset, int limit);

	@Index(18)
	public native int list_users_in_group_nativeAsync(int call_id, Object object, int group_id, int offset,
			int limit);

	@Index(19)
	public native int nb_users_in_group_native(int group_id);

	@Index(19)
	public native int nb_users_in_group_nativeAsync(int call_id, Object object, int group_id);
	
	/**
	 * Takes no arguments, unlike the other listing methods.
	 */
	@Index(20)
	public native List<Group> my_groups_native();

	@Index(20)
	public native int my_groups_nativeAsync(int call_id, Object object);

}
