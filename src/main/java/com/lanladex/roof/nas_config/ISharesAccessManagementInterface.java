/*
 * Declares the share access capability as blocking methods paired with CheckedResultFuture methods
 * that share an @Index from 10 to 25. Grants and removals come first, followed by list and count
 * operations seen from a user, a share or a group. Direct-mapping lists return plain access
 * records, while any-mapping lists return the Through variants.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.ui.CheckedResultFuture;

/*
 * The share access ManageMent interface allows to manage a user or groups access on shares. Read, Write rights can be modified.
 */

@Capability(value="com.lacie.nas_config.SharesAccessManagement.v1")
public interface ISharesAccessManagementInterface {

	/**
	 * Rights are an Access value from NONE to FULL. The matching removals at indexes 12 and 13
	 * take no rights argument.
	 */
	@Index(10)
	public void add_user_access(int user_id, int share_id, Access rights)
			throws RoofException;

	@Index(10)
	public CheckedResultFuture<Void, RoofException> add_user_access_async(int user_id, int share_id, Access rights);

	/**
	 * Group grants mirror user grants, with group_id in place of user_id.
	 */
	@Index(11)
	public void add_group_access(int group_id, int share_id, Access rights)
			throws RoofException;

	@Index(11)
	public CheckedResultFuture<Void, RoofException> add_group_access_async(int group_id, int share_id, Access rights);

	@Index(12)
	public void remove_user_access(int user_id, int share_id)
			throws RoofException;

	@Index(12)
	public CheckedResultFuture<Void, RoofException> remove_user_access_async(int user_id, int share_id);

	@Index(13)
	public void remove_group_access(int group_id, int share_id)
			throws RoofException;

	@Index(13)
	public CheckedResultFuture<Void, RoofException> remove_group_access_async(int group_id, int share_id);

	/**
	 * From index 14 to 21, each list takes a ListInfo and is followed at the next index by its
	 * count, which takes only the id.
	 */
	@Index(14)
	public List<ShareAccess> list_shares_accessed_with_direct_mapping(int user_id,
			ListInfo list_info) throws RoofException;

	@Index(14)
	public CheckedResultFuture<List<ShareAccess>, RoofException> list_shares_accessed_with_direct_mapping_async(int user_id,
			ListInfo list_info);

	@Index(15)
	public int nb_shares_accessed_with_direct_mapping(int user_id)
			throws RoofException;

	@Index(15)
	public CheckedResultFuture<Integer, RoofException> nb_shares_accessed_with_direct_mapping_async(int user_id);

	/**
	 * Any-mapping results carry the Through type, unlike the direct-mapping list at index 14.
	 */
	@Index(16)
	public List<ShareAccessThrough> list_shares_accessed_with_any_mapping(int user_id,
			ListInfo list_info) throws RoofException;

	@Index(16)
	public CheckedResultFuture<List<ShareAccessThrough>, RoofException> list_shares_accessed_with_any_mapping_async(int user_id,
			ListInfo list_info);

	@Index(17)
	public int nb_shares_accessed_with_any_mapping(int user_id)
			throws RoofException;

	@Index(17)
	public CheckedResultFuture<Integer, RoofException> nb_shares_accessed_with_any_mapping_async(int user_id);

	@Index(18)
	public List<UserAccessThrough> list_users_accessing_with_any_mapping(int share_id,
			ListInfo list_info) throws RoofException;

	@Index(18)
	public CheckedResultFuture<List<UserAccessThrough>, RoofException> list_users_accessing_with_any_mapping_async(int share_id,
			ListInfo list_info);

	@Index(19)
	public int nb_users_accessing_with_any_mapping(int share_id)
			throws RoofException;

	@Index(19)
	public CheckedResultFuture<Integer, RoofException> nb_users_accessing_with_any_mapping_async(int share_id);

	@Index(20)
	public List<UserAccess> list_users_accessing_with_direct_mapping(int share_id,
			ListInfo list_info) throws RoofException;

	@Index(20)
	public CheckedResultFuture<List<UserAccess>, RoofException> list_users_accessing_with_direct_mapping_async(int share_id,
			ListInfo list_info);

	@Index(21)
	public int nb_users_accessing_with_direct_mapping(int share_id)
			throws RoofException;

	@Index(21)
	public CheckedResultFuture<Integer, RoofException> nb_users_accessing_with_direct_mapping_async(int share_id);

	/**
	 * From here the order flips: the group counts at 22 and 24 come before their lists at 23 and
	 * 25, so each index must stay paired with the right method.
	 */
	@Index(22)
	public int nb_groups_accessing(int share_id) throws RoofException;

	@Index(22)
	public CheckedResultFuture<Integer, RoofException> nb_groups_accessing_async(int share_id);

	@Index(23)
	public List<GroupAccess> list_groups_accessing(int share_id, ListInfo list_info)
			throws RoofException;

	@Index(23)
	public CheckedResultFuture<List<GroupAccess>, RoofException> list_groups_accessing_async(int share_id,
			ListInfo list_info);

	@Index(24)
	public int nb_shares_accessed_by_group(int group_id)
			throws RoofException;

	@Index(24)
	public CheckedResultFuture<Integer, RoofException> nb_shares_accessed_by_group_async(int group_id);

	/**
	 * Returns ShareAccess, the same type as the direct-mapping share list for a user.
	 */
	@Index(25)
	public List<ShareAccess> list_shares_accessed_by_group(int group_id,
			ListInfo list_info) throws RoofException;

	@Index(25)
	public CheckedResultFuture<List<ShareAccess>, RoofException> list_shares_accessed_by_group_async(int group_id,
			ListInfo list_info);
}
