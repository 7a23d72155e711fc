package com.lanladex.roof.nas_config;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.ui.CheckedResultFuture;

/**
 * Index numbering starts at 11 because index 10 is taken by the inherited IMyShares method.
 */
@Capability("com.lacie.nas_config.SimpleSharing.v1")
public interface ISimpleSharingInterface extends IMyShares {
  /**
   * Add
   *
   * @param user
   */
  @Index(11)
  public SimpleUser add_user(SimpleUser user) throws RoofException;

  /**
   * Paired with add_user by index 11; the same index links the blocking and async forms.
   */
  @Index(11)
  public CheckedResultFuture<SimpleUser, RoofException> add_user_async(SimpleUser user);
  
  /**
   * Remove
   *
   * @param user_id
   */
  @Index(12)
  public void remove_user(
      int user_id, 
      boolean purge) throws RoofException;

  /**
   * Paired with remove_user by index 12; purge is passed through as given.
   */
  @Index(12)
  public CheckedResultFuture<Void, RoofException> remove_user_async(
      int user_id, 
      boolean purge);
  
  /**
   * Modify
   *
   * @param user_id
   * @param user
   */
  @Index(13)
  public SimpleUser modify(
      int user_id, 
      SimpleUser user) throws RoofException;

  /**
   * Paired with modify by index 13; user_id selects the target, not the id inside user.
   */
  @Index(13)
  public CheckedResultFuture<SimpleUser, RoofException> modify_async(
      int user_id, 
      SimpleUser user);

  /**
   * List users
   */
  @Index(14)
  public List<SimpleUser> list_users() throws RoofException;

  /**
   * Paired with list_users by index 14; unlike the paged variants it takes no limit or offset.
   */
  @Index(14)
  public CheckedResultFuture<List<SimpleUser>, RoofException> list_users_async();
  
  /**
   * Get public shares
   */
  @Index(15)
  public List<Share> get_public_shares() throws RoofException;

  /**
   * Paired with get_public_shares by index 15.
   */
  @Index(15)
  public CheckedResultFuture<List<Share>, RoofException> get_public_shares_async();

  /**
   * Create public share
   * 
   *  @param share_name
   */
  @Index(16)
  public Share create_public_share(String share_name) throws RoofException;

  /**
   * Paired with create_public_share by index 16; only a name is sent, and the created Share is
   * returned.
   */
  @Index(16)
  public CheckedResultFuture<Share, RoofException> create_public_share_async(String share_name);
  
  /**
   * Delete public share
   * 
   *  @param share_id
   */
  @Index(17)
  public void delete_public_share(int share_id) throws RoofException;

  /**
   * Paired with delete_public_share by index 17.
   */
  @Index(17)
  public CheckedResultFuture<Void, RoofException> delete_public_share_async(int share_id);

  /**
   * Modify public share
   * 
   *  @param share_id
   *  @param share
   */
  @Index(18)
  public Share modify_public_share(int share_id, Share share) throws RoofException;

  /**
   * Paired with modify_public_share by index 18.
   */
  @Index(18)
  public CheckedResultFuture<Share, RoofException> modify_public_share_async(int share_id, Share share);

  /**
   * Set user password.
   * 
   * @param user_id the id of the user.
   */
  @Index(19)
  public SimpleUser set_user_password(int user_id, Password password) throws RoofException;

  /**
   * Paired with set_user_password by index 19; unlike the users management call, this returns the
   * updated SimpleUser.
   */
  @Index(19)
  public CheckedResultFuture<SimpleUser, RoofException> set_user_password_async(int user_id, Password password);
  
  /**
   * Set lanladex account.
   * 
   * @param user_id the id of the user.
   */
  @Index(20)
  public SimpleUser set_lanladex_account(
      int user_id, 
      String lanladex_login, 
      BWLanladexID lanladex_id) throws RoofException;

  /**
   * Paired with set_lanladex_account by index 20; the login and the id are sent together in one call.
   */
  @Index(20)
  public CheckedResultFuture<SimpleUser, RoofException> set_lanladex_account_async(
      int user_id, 
      String lanladex_login, 
      BWLanladexID lanladex_id);
}
