/*
 * Declares the group management capability as pairs of a blocking method and an async method that
 * returns a CheckedResultFuture. Each pair shares an @Index from 10 to 20. The index, not the
 * method name, ties a method to its call number in GroupsManagementInterface and to the native
 * methods of GroupsManagementInterfaceJNI.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.ui.CheckedResultFuture;

/*
 * The groups ManageMent interface allows to manage user groups (share related groups only, not the groups managed by the Configuration UI). A Group contains users.
 */

@Capability(value="com.lacie.nas_config.GroupsManagement.v1")
public interface IGroupsManagementInterface {

	/**
	 * Lists are fetched by offset and limit, with a separate count operation for groups and
	 * another for users in a group.
	 */
	@Index(10)
	public List<Group> list_groups(int offset, int limit)
			throws RoofException;

	@Index(10)
	public CheckedResultFuture<List<Group>, RoofException> list_groups_async(int offset, int limit);

	/**
	 * Async forms box primitive results, so int becomes Integer and boolean becomes Boolean in the
	 * future type.
	 */
	@Index(11)
	public int nb_groups() throws RoofException;

	@Index(11)
	public CheckedResultFuture<Integer, RoofException> nb_groups_async();

	@Index(12)
	public Group add_group(String group_name, String group_desc)
			throws RoofException;

	@Index(12)
	public CheckedResultFuture<Group, RoofException> add_group_async(String group_name, String group_desc);

	@Index(13)
	public void remove_group(int group_id) throws RoofException;

	@Index(13)
	public CheckedResultFuture<Void, RoofException> remove_group_async(int group_id);

	/**
	 * The implementation names these parameters group_Id and group. Arguments travel by position,
	 * so only their order must agree.
	 */
	@Index(14)
	public Group modify(int previous_group_id, Group new_info)
			throws RoofException;

	@Index(14)
	public CheckedResultFuture<Group, RoofException> modify_async(int previous_group_id, Group new_info);

	@Index(15)
	public boolean is_group_name_available(String group_name)
			throws RoofException;

	@Index(15)
	public CheckedResultFuture<Boolean, RoofException> is_group_name_available_async(String group_name);

	/**
	 * Both directions of membership change take a group id and a list of user ids, and return a
	 * list of ints.
	 */
	@Index(16)
	public List<Integer> add_users_to_group(int group_id, List<Integer> user_ids)
			throws RoofException;

	@Index(16)
	public CheckedResultFuture<List<Integer>, RoofException> add_users_to_group_async(int group_id,
			List<Integer> user_ids);

	@Index(17)
	public List<Integer> remove_users_from_group(int group_id, List<Integer> user_ids)
			throws RoofException;

	@Index(17)
	public CheckedResultFuture<List<Integer>, RoofException> remove_users_from_group_async(int group_id,
			List<Integer> user_ids);

	@Index(18)
	public List<User> list_users_in_group(int group_id, int offset, int limit)
			throws RoofException;

	@Index(18)
	public CheckedResultFuture<List<User>, RoofException> list_users_in_group_async(int group_id, int offset,
			int limit);

	@Index(19)
	public int nb_users_in_group(int group_id) throws RoofException;

	@Index(19)
	public CheckedResultFuture<Integer, RoofException> nb_users_in_group_async(int group_id);

	@Index(20)
	public List<Group> my_groups() throws RoofException;

	@Index(20)
	public CheckedResultFuture<List<Group>, RoofException> my_groups_async();
}
