/*
 * Client for the group management capability. Each method sends its arguments by position through
 * callMethod or callMethodAsync. The operation number it uses is the same @Index carried on
 * IGroupsManagementInterface and GroupsManagementInterfaceJNI. Blocking calls cast the returned
 * Object to the interface's type, unboxing Integer and Boolean for primitive results. Async calls
 * return the CheckedResultFuture directly.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.ui.CheckedResultFuture;

/*
 * The groups ManageMent interface allows to manage user groups (share related groups only, not the groups managed by the Configuration UI). A Group contains users.
 */
public class GroupsManagementInterface extends AbstractInterface implements IGroupsManagementInterface {

	@Override
	protected ArrayList<Method> getMethods() {
		// Supplies the JNI class's native methods to AbstractInterface. Each number passed to
		// callMethod below must have matching native methods there.
		return findNativeMethods(GroupsManagementInterfaceJNI.class);
	}

	@Override
	protected Class<? extends AbstractInterfaceJNI> getJNIClass() {
		return GroupsManagementInterfaceJNI.class;
	}

	@Override
	public List<Group> list_groups(int offset, int limit)
			throws RoofException {
		// offset and limit pass through unchanged, and the unchecked cast relies on the native
		// side returning a list of Group.
		return (List<Group>) callMethod(10, offset, limit);
	}

	@Override
	public CheckedResultFuture<List<Group>, RoofException> list_groups_async(int offset, int limit) {
		return callMethodAsync(10, offset, limit);
	}

	@Override
	public int nb_groups() throws RoofException {
		// The Integer from callMethod is unboxed into the int return type.
		return (Integer) callMethod(11);
	}

	@Override
	public CheckedResultFuture<Integer, RoofException> nb_groups_async() {
		return callMethodAsync(11);
	}

	@Override
	public Group add_group(String group_name, String group_desc)
			throws RoofException {
		return (Group) callMethod(12, group_name, group_desc);
	}

	@Override
	public CheckedResultFuture<Group, RoofException> add_group_async(String group_name, String group_desc) {
		return callMethodAsync(12, group_name, group_desc);
	}

	@Override
	public void remove_group(int group_Id) throws RoofException {
		callMethod(13, group_Id);
	}

	@Override
	public CheckedResultFuture<Void, RoofException> remove_group_async(int group_Id) {
		return callMethodAsync(13, group_Id);
	}

	@Override
	public Group modify(int group_Id, Group group) throws RoofException {
		// Argument order matters: the id to change comes first, then the new Group, matching
		// previous_group_id and new_info in the interface.
		return (Group) callMethod(14, group_Id, group);
	}

	@Override
	public CheckedResultFuture<Group, RoofException> modify_async(int group_Id, Group group) {
		return callMethodAsync(14, group_Id, group);
	}


	@Override
	public boolean is_group_name_available(String group_name)
			throws RoofException {
		// The Boolean result is unboxed for the primitive return type.
		return (Boolean) callMethod(15, group_name);
	}

	@Override
	public CheckedResultFuture<Boolean, RoofException> is_group_name_available_async(String group_name) {
		return callMethodAsync(15, group_name);
	}

	@Override
	public List<Integer> add_users_to_group(int group_id, List<Integer> user_ids)
			throws RoofException {
		// The returned id list is cast without checking its element type.
		return (List<Integer>) callMethod(16, group_id, user_ids);
	}

	@Override
	public CheckedResultFuture<List<Integer>, RoofException> add_users_to_group_async(int group_id,
			List<Integer> user_ids) {
		return callMethodAsync(16, group_id, user_ids);
	}

	@Override
	public List<Integer> remove_users_from_group(int group_id, List<Integer> user_ids)
			throws RoofException {
		return (List<Integer>) callMethod(17, group_id, user_ids);
	}

	@Override
	public CheckedResultFuture<List<Integer>, RoofException> remove_users_from_group_async(int group_id,
			List<Integer> user_ids) {
		return callMethodAsync(17, group_id, user_ids);
	}

	@Override
	public List<User> list_users_in_group(int group_id, int offset, int limit)
			throws RoofException {
		// The group id comes before offset and limit, the same order as in the native
		// list_users_in_group method.
		return (List<User>) callMethod(18, group_id, offset, limit);
	}

	@Override
	public CheckedResultFuture<List<User>, RoofException> list_users_in_group_async(int group_id, int offset,
			int limit) {
		return callMethodAsync(18, group_id, offset, limit);
	}

	@Override
	public int nb_users_in_group(int group_id) throws RoofException {
		return (Integer) callMethod(19, group_id);
	}

	@Override
	public CheckedResultFuture<Integer, RoofException> nb_users_in_group_async(int group_id) {
		return callMethodAsync(19, group_id);
	}
	
	@Override
	public List<Group> my_groups() throws RoofException {
		// Sends no arguments, so the result depends only on the state of the native side.
		return (List<Group>) callMethod(20);
	}

	@Override
	public CheckedResultFuture<List<Group>, RoofException> my_groups_async() {
		return callMethodAsync(20);
	}

}
