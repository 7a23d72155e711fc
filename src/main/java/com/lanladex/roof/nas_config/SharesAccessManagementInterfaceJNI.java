package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.ui.BuildFlags;

public class SharesAccessManagementInterfaceJNI extends AbstractInterfaceJNI {
  public SharesAccessManagementInterfaceJNI() {
    // Libraries load only when BuildFlags.verboseFlag is false, in the listed order;
    // System.loadLibrary skips a library already loaded by the same class loader, so a second
    // instance does not reload them.
    if ( !BuildFlags.verboseFlag) {
        System.loadLibrary("CommonUsersGroupsSharesLib");
        System.loadLibrary("ClientUsersGroupsSharesLib");
        System.loadLibrary("UsersGroupsSharesJNI");
    }
  }

  /**
   * Implemented natively and takes a single long named opaque.
   */
  @Override
  protected native void init(long opaque);

  @Index(10)
  public native void add_user_access_native(
      int share_id,
      int user_id,
      Access access);

  /**
   * Async form: request_id and callback lead, followed by the same three arguments as
   * add_user_access_native.
   */
  @Index(10)
  public native int add_user_access_nativeAsync(
      int request_id,
      Object callback,
      int share_id,
      int user_id,
      Access access);

  @Index(11)
  public native void add_group_access_native(
      int share_id,
      int group_id,
      Access access);

  @Index(11)
  public native int add_group_access_nativeAsync(
      int request_id,
      Object callback,
      int share_id,
      int group_id,
      Access access);

  /**
   * Removal natives take only the share id and the user or group id, no Access.
   */
  @Index(12)
  public native void remove_user_access_native(
      int share_id,
      int user_id);

  @Index(12)
  public native int remove_user_access_nativeAsync(
      int request_id,
      Object callback,
      int share_id,
      int user_id);

  @Index(13)
  public native void remove_group_access_native(
      int share_id,
      int group_id);

  @Index(13)
  public native int remove_group_access_nativeAsync(
      int request_id,
      Object callback,
      int share_id,
      int group_id);

  /**
   * Returns the List<ShareAccess> that the wrapper casts for index 14.
   */
  @Index(14)
  public native List<ShareAccess> list_shares_accessed_with_direct_mapping_native(
      int user_id, 
      ListInfo list_info);

  @Index(14)
  public native int list_shares_accessed_with_direct_mapping_nativeAsync(
      int request_id,
      Object callback,
      int user_id, 
      ListInfo list_info);

  /**
   * Counts return a plain int here, while the wrapper casts the result of callMethod to Integer.
   */
  @Index(15)
  public native int nb_shares_accessed_with_direct_mapping_native(int user_id);

  @Index(15)
  public native int nb_shares_accessed_with_direct_mapping_nativeAsync(
      int request_id,
      Object callback,
      int user_id);

  /**
   * Any-mapping natives return the Through row types, here ShareAccessThrough for a user's shares.
   */
  @Index(16)
  public native List<ShareAccessThrough> list_shares_accessed_with_any_mapping_native(
      int user_id, 
      ListInfo list_info);

  @Index(16)
  public native int list_shares_accessed_with_any_mapping_nativeAsync(
      int request_id,
      Object callback,
      int user_id, 
      ListInfo list_info);

  @Index(17)
  public native int nb_shares_accessed_with_any_mapping_native(int user_id);

  @Index(17)
  public native int nb_shares_accessed_with_any_mapping_nativeAsync(
      int request_id,
      Object callback,
      int user_id);

  /**
   * Users reaching a share by any mapping come back as UserAccessThrough.
   */
  @Index(18)
  public native List<UserAccessThrough> list_users_accessing_with_any_mapping_native(
      int share_id, 
      ListInfo list_info);

  @Index(18)
  public native int list_users_accessing_with_any_mapping_nativeAsync(
      int request_id,
      Object callback,
      int share_id, 
      ListInfo list_info);

  @Index(19)
  public native int nb_users_accessing_with_any_mapping_native(int share_id);

  @Index(19)
  public native int nb_users_accessing_with_any_mapping_nativeAsync(
      int request_id,
      Object callback,
      int share_id);

  @Index(20)
  public native List<UserAccess> list_users_accessing_with_direct_mapping_native(
      int share_id, 
      ListInfo list_info);

  @Index(20)
  public native int list_users_accessing_with_direct_mapping_nativeAsync(
      int request_id,
      Object callback,
      int share_id, 
      ListInfo list_info);

  @Index(21)
  public native int nb_users_accessing_with_direct_mapping_native(int share_id);

  @Index(21)
  public native int nb_users_accessing_with_direct_mapping_nativeAsync(
      int request_id,
      Object callback,
      int share_id);

  /**
   * The group count at 22 precedes the group list at 23 on this side too.
   */
  @Index(22)
  public native int nb_groups_accessing_native(int share_id);

  @Index(22)
  public native int nb_groups_accessing_nativeAsync(
      int request_id,
      Object callback,
      int share_id);

  @Index(23)
  public native List<GroupAccess> list_groups_accessing_native(
      int share_id, 
      ListInfo list_info);

  @Index(23)
  public native int list_groups_accessing_nativeAsync(
      int request_id,
      Object callback,
      int share_id, 
      ListInfo list_info);

  @Index(24)
  public native int nb_shares_accessed_by_group_native(int group_id);

  @Index(24)
  public native int nb_shares_accessed_by_group_nativeAsync(
      int request_id,
      Object callback,
      int group_id);

  /**
   * Same ShareAccess row type as index 14, keyed by group id instead of user id.
   */
  @Index(25)
  public native List<ShareAccess> list_shares_accessed_by_group_native(
      int group_id, 
      ListInfo list_info);

  @Index(25)
  public native int list_shares_accessed_by_group_nativeAsync(
      int request_id,
      Object callback,
      int group_id, 
      ListInfo list_info);

  /**
   * Declared synchronized, so two threads cannot run disposeNative on the same instance at once.
   */
  @Override
  public synchronized native void disposeNative();
}
