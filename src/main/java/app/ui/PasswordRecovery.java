package app.ui;

import lombok.SneakyThrows;

/** Manages password recovery. 
 *
 */
public class PasswordRecovery
{
  private final ServiceClient store = new ServiceClient
      (Network.getInstance());

  /**
   * With an email, looks up each matching user and joins the names with ", "; otherwise looks up
   * by name.
   */
  @SneakyThrows
  public String recoverPassword(String userName, String email) 
  {
    try {
      ElementKey[] search = findUsers(email);
      if (search == null) return findUser(userName, null);

      String resultCombined = null;
      UserException errorLast = null;

      for (ElementKey i : search) {
        try {
          String result = findUser(userName, i);
          if (resultCombined == null)
            resultCombined = result;
          else {
            resultCombined += ", " + result;
          }
        }
        catch (UserException e) {
          errorLast = e;
        }
      }

      // Nothing found: rethrows the last lookup error, or reports no user.
      if (resultCombined == null) {
        if (errorLast != null) {
          throw errorLast;
        }
        throw new UserException("No user found.");
      }

      return resultCombined;
    }
    catch (UserException e) {
      if (userName == null || userName.length() == 0) throw e;
      return findUser(userName, null);
    }
  }

  /** Finds the user keys associated with email. 
   *
   * @param email to search keys for.
   * 
   * @return user keys, or null if email is null or empty. 
   * 
   * @throws UserException if no user was found or the look-up failed.
   */
  private ElementKey[] findUsers(String email)
      throws UserException
  {
    if (email == null || email.length() == 0)
      return null;
    try {
      ElementKey[] result = store.searchByEmail(new EmailContact(email, false));
      if (result == null || result.length == 0) {
        throw new UserException(Messages.getString
            ("Error.PasswordRecoveryService.notfound", email), false);
      }

      return result;
    }
    catch (InvalidEmailException e) {
      throw new UserException(e);
    }
  }

  /** Finds the user name for the given user and key. 
   *
   * @param user to search for.
   * @param reference the user key to search for, may be null.
   * 
   * @return user name.
   * 
   * @throws UserException if could not look-up user.
   */
  private String findUser(String user, ElementKey reference) 
      throws UserException 
  {
    try {
      StringResultList result = new StringResultList();
      store.sendString(result, user, reference);
      return (String) result.awaitResult();
    }
    catch (SerializableException e) {
      throw new UserException(e, false);
    }
    catch (ChainedIOException e) {
      throw new UserException(e);
    }
  }

}
