package com.lanladex.roof.nas_config;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.ui.CheckedResultFuture;

/**
 * Does not extend IMyShares, so its numbering starts at 10 rather than 11.
 */
@Capability("com.lacie.nas_config.UsersManagement.v1")
public interface IUsersManagementInterface {
  /**
   * Retrieves the number of user accounts on the system.
   */
  @Index(10)
  public int nb_users() throws RoofException;

  /**
   * Paired with nb_users by index 10; the result is boxed as an Integer.
   */
  @Index(10)
  public CheckedResultFuture<Integer, RoofException> nb_users_async();

  /**
   * Lists existing users on the system.
   *
   * @param limit  Maximum number of users to be included in the returned list
   * @param offset Positive integer for starting point of returned list
   */
  @Index(11)
  public List<User> list_users(int limit, int offset) throws RoofException;

  /**
   * Paired with list_users by index 11.
   */
  @Index(11)
  public CheckedResultFuture<List<User>, RoofException> list_users_async(int limit, int offset);


  /**
   * Retrieves the number of user accounts on the system (depending on the search parameters).
   *
   * @param parameters list info
   */
  @Index(12)
  public int nb_users_with_search(ListInfo parameters) throws RoofException;

  /**
   * Paired with nb_users_with_search by index 12; reuse the same ListInfo as the list call so the
   * count and the pages line up.
   */
  @Index(12)
  public CheckedResultFuture<Integer, RoofException> nb_users_with_search_async(ListInfo parameters);

  /**
   * Lists existing users on the system.
   *
   * @param parameters list info
   */
  @Index(13)
  public List<User> list_users_with_search(ListInfo parameters) throws RoofException;

  /**
   * Paired with list_users_with_search by index 13.
   */
  @Index(13)
  public CheckedResultFuture<List<User>, RoofException> list_users_with_search_async(ListInfo parameters);

  /**
   * Adds a new user account.
   *
   * @param user to add.
   */
  @Index(14)
  public User add_user(User user, Password password) throws RoofException;

  /**
   * Paired with add_user by index 14; the password travels separately from the User object.
   */
  @Index(14)
  public CheckedResultFuture<User, RoofException> add_user_async(User user, Password password);

  /**
   * Removes a user.
   *
   * @param user_id of the user to remove.
   */
  @Index(15)
  public void remove_user(int user_id) throws RoofException;

  /**
   * Paired with remove_user by index 15; unlike the simple interface, there is no purge flag.
   */
  @Index(15)
  public CheckedResultFuture<Void, RoofException> remove_user_async(int user_id);

  /**
   * Modifies an existing user.
   *
   * @param user_id of the user to modify.
   * @param user to modify.
   */
  @Index(16)
  public User modify(int user_id, User user) throws RoofException;

  /**
   * Paired with modify by index 16.
   */
  @Index(16)
  public CheckedResultFuture<User, RoofException> modify_async(int user_id, User user);

  /**
   * Sets the password of a user.
   *
   * @param user_id  the id of the user.
   * @param password the new password you want to set.
   */
  @Index(17)
  public void set_user_password(int user_id, Password password) throws RoofException;

  /**
   * Paired with set_user_password by index 17; the future carries no value.
   */
  @Index(17)
  public CheckedResultFuture<Void, RoofException> set_user_password_async(int user_id, Password password);

  /**
   * @param user_id           the id of the user.
   * @param lanladex_login       the new lanladex login you want to set.
   * @param lanladex_credentials the new lanladex id you want to set.
   */
  @Index(18)
  public User set_lanladex_account(int user_id, String lanladex_login, BWLanladexID lanladex_credentials) throws RoofException;

  /**
   * Paired with set_lanladex_account by index 18.
   */
  @Index(18)
  public CheckedResultFuture<User, RoofException> set_lanladex_account_async(int user_id, String lanladex_login, BWLanladexID lanladex_credentials);

  /**
   * Checks if a login is available, for adding a user for instance.
   *
   * @param login the login that you want to use
   */
  @Index(19)
  public boolean is_user_login_available(String login) throws RoofException;

  /**
   * Paired with is_user_login_available by index 19.
   */
  @Index(19)
  public CheckedResultFuture<Boolean, RoofException> is_user_login_available_async(String login);
}
