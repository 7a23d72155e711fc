package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.ui.CheckedResultFuture;

public class SharesAccessManagementInterface extends AbstractInterface implements ISharesAccessManagementInterface {

  @Override
  protected ArrayList<Method> getMethods() {
    return findNativeMethods(SharesAccessManagementInterfaceJNI.class);
  }

  @Override
  protected Class<? extends AbstractInterfaceJNI> getJNIClass() {
    return SharesAccessManagementInterfaceJNI.class;
  }

  @Override
  public void add_user_access(
      int share_id,
      int user_id,
      Access access) throws RoofException {
    // The arguments follow the parameter order of add_user_access_native: share id first, then
    // user id, then the Access.
    callMethod(10, share_id, user_id, access);
  }

  @Override
  public CheckedResultFuture<Void, RoofException> add_user_access_async(
      int share_id,
      int user_id,
      Access access) {
    // Same index 10 as the blocking call; a failure is carried by the future's RoofException type
    // rather than thrown from here.
    return callMethodAsync(10, share_id, user_id, access);
  }

  @Override
  public void add_group_access(
      int share_id,
      int group_id,
      Access access) throws RoofException {
    // Index 11 differs from the user form only in passing a group id in the second position.
    callMethod(11, share_id, group_id, access);
  }

  @Override
  public CheckedResultFuture<Void, RoofException> add_group_access_async(
      int share_id,
      int group_id,
      Access access) {
    return callMethodAsync(11, share_id, group_id, access);
  }

  @Override
  public void remove_user_access(
      int share_id,
      int user_id) throws RoofException {
    // Removal passes no Access value, only the share id and user id, matching
    // remove_user_access_native.
    callMethod(12, share_id, user_id);
  }

  @Override
  public CheckedResultFuture<Void, RoofException> remove_user_access_async(
      int share_id,
      int user_id) {
    return callMethodAsync(12, share_id, user_id);
  }

  @Override
  public void remove_group_access(
      int share_id,
      int group_id) throws RoofException {
    // Index 13 is the group counterpart of index 12, again with only the two ids.
    callMethod(13, share_id, group_id);
  }

  @Override
  public CheckedResultFuture<Void, RoofException> remove_group_access_async(
      int share_id,
      int group_id) {
    return callMethodAsync(13, share_id, group_id);
  }

  @Override
  public List<ShareAccess> list_shares_accessed_with_direct_mapping(
      int user_id, 
      ListInfo list_info) throws RoofException {
    // Direct mapping yields ShareAccess rows (access, share id and name). The cast is unchecked
    // under erasure, so a wrong element type would show only when an entry is read.
    return (List<ShareAccess>) callMethod(14, user_id, list_info);
  }

  @Override
  public CheckedResultFuture<List<ShareAccess>, RoofException> list_shares_accessed_with_direct_mapping_async(
      int user_id, 
      ListInfo list_info) {
    return callMethodAsync(14, user_id, list_info);
  }

  @Override
  public int nb_shares_accessed_with_direct_mapping(int user_id) throws RoofException {
    // The count takes only the user id, no ListInfo. With it a caller can size paging: 45 shares
    // with limit 20 need offsets 0, 20 and 40 in the ListInfo given to index 14.
    return (Integer) callMethod(15, user_id);
  }

  @Override
  public CheckedResultFuture<Integer, RoofException> nb_shares_accessed_with_direct_mapping_async(
      int user_id) {
    return callMethodAsync(15, user_id);
  }

  @Override
  public List<ShareAccessThrough> list_shares_accessed_with_any_mapping(
      int user_id, 
      ListInfo list_info) throws RoofException {
    // Any mapping returns ShareAccessThrough instead of ShareAccess, adding the Through value and
    // nesting the whole Share rather than only its id and name.
    return (List<ShareAccessThrough>) callMethod(16, user_id, list_info);
  }

  @Override
  public CheckedResultFuture<List<ShareAccessThrough>, RoofException> list_shares_accessed_with_any_mapping_async(
      int user_id, 
      ListInfo list_info) {
    return callMethodAsync(16, user_id, list_info);
  }

  @Override
  public int nb_shares_accessed_with_any_mapping(int user_id) throws RoofException {
    return (Integer) callMethod(17, user_id);
  }

  @Override
  public CheckedResultFuture<Integer, RoofException> nb_shares_accessed_with_any_mapping_async(
      int user_id) {
    return callMethodAsync(17, user_id);
  }

  @Override
  public List<UserAccessThrough> list_users_accessing_with_any_mapping(
      int share_id, 
      ListInfo list_info) throws RoofException {
    // Index 18 lists the users reaching a share by any mapping as UserAccessThrough; its count is
    // index 19.
    return (List<UserAccessThrough>) callMethod(18, share_id, list_info);
  }

  @Override
  public CheckedResultFuture<List<UserAccessThrough>, RoofException> list_users_accessing_with_any_mapping_async(
      int share_id, 
      ListInfo list_info) {
    return callMethodAsync(18, share_id, list_info);
  }

  @Override
  public int nb_users_accessing_with_any_mapping(int share_id) throws RoofException {
    return (Integer) callMethod(19, share_id);
  }

  @Override
  public CheckedResultFuture<Integer, RoofException> nb_users_accessing_with_any_mapping_async(int share_id) {
    return callMethodAsync(19, share_id);
  }

  @Override
  public List<UserAccess> list_users_accessing_with_direct_mapping(
      int share_id, 
      ListInfo list_info) throws RoofException {
    // Direct-mapping users come back as UserAccess rows; the matching count is index 21.
    return (List<UserAccess>) callMethod(20, share_id, list_info);
  }

  @Override
  public CheckedResultFuture<List<UserAccess>, RoofException> list_users_accessing_with_direct_mapping_async(
      int share_id, 
      ListInfo list_info) {
    return callMethodAsync(20, share_id, list_info);
  }

  @Override
  public int nb_users_accessing_with_direct_mapping(int share_id) throws RoofException {
    return (Integer) callMethod(21, share_id);
  }

  @Override
  public CheckedResultFuture<Integer, RoofException> nb_users_accessing_with_direct_mapping_async(int share_id) {
    return callMethodAsync(21, share_id);
  }

  @Override
  public int nb_groups_accessing(int share_id) throws RoofException {
    // For groups on a share the count (22) comes before the list (23), the reverse of the user and
    // share queries above.
    return (Integer) callMethod(22, share_id);
  }

  @Override
  public CheckedResultFuture<Integer, RoofException> nb_groups_accessing_async(int share_id) {
    return callMethodAsync(22, share_id);
  }

  @Override
  public List<GroupAccess> list_groups_accessing(int share_id, ListInfo list_info) throws RoofException {
    // Returns GroupAccess rows paged and filtered by the same ListInfo fields as the other
    // listings.
    return (List<GroupAccess>) callMethod(23, share_id, list_info);
  }

  @Override
  public CheckedResultFuture<List<GroupAccess>, RoofException> list_groups_accessing_async(int share_id, ListInfo list_info) {
    return callMethodAsync(23, share_id, list_info);
  }

  @Override
  public int nb_shares_accessed_by_group(int group_id) throws RoofException {
    // Counts the shares a group reaches; the paired list at index 25 returns ShareAccess, the same
    // row type as a user's direct mapping.
    return (Integer) callMethod(24, group_id);
  }

  @Override
  public CheckedResultFuture<Integer, RoofException> nb_shares_accessed_by_group_async(int group_id) {
    return callMethodAsync(24, group_id);
  }

  @Override
  public List<ShareAccess> list_shares_accessed_by_group(
      int group_id, 
      ListInfo list_info) throws RoofException {
    return (List<ShareAccess>) callMethod(25, group_id, list_info);
  }

  @Override
  public CheckedResultFuture<List<ShareAccess>, RoofException> list_shares_accessed_by_group_async(
      int group_id, 
      ListInfo list_info) {
    return callMethodAsync(25, group_id, list_info);
  }
}
