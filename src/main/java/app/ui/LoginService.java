/*
 * Logs a user in by checking the entered name and password, building a LoginRequest and opening a
 * UserSession2 with it. Stored account settings come from DefaultAccount and are matched against
 * the list from MacAddresses to decide whether saved credentials apply. A failed retry cuts those
 * settings back to the user id alone.
 */
package app.ui;

import java.io.IOException;
import java.util.List;

public class LoginService
{
  private AppContext3      session;
  private DefaultAccount   settings;
  private ResultListener3 credentials;
  private List<String>     languages;

  public LoginService(AppContext3 context)
  {
    DefaultAccount ls = DefaultAccount.loadDefault();
    assert ls != null;
    this.session = context;
    this.settings = ls;
    this.languages = MacAddresses.getMacAddresses();
  }

  public Handle getConfig()
  {
    return settings.getUserId();
  }

  public boolean hasCredentials()
  {
    return settings.matchesAliases(languages);
  }

  public LoginRequest getLoginInfo()
  {
    return settings.openSession(languages);
  }

  public UserSession2 login(String userName,
                            String userPassword,
                            boolean saveCredentials)
      throws InterruptedException, UserException
  {
    return loginInternal(userName, userPassword, saveCredentials, false);
  }


  public UserSession2 loginInternal(String userName,
                               String userPassword,
                               boolean saveCredentials,
                               boolean keepSession)
      throws InterruptedException, UserException
  {
    // Names and passwords shorter than three characters, such as "ab", are rejected before any
    // session is opened. The name message carries true and the password message carries false.
    if (userName == null
        || userName.length() < 3) {
      throw new LoginException(Messages.getString("Error.LoginService.0"), true);
    }
    if (userPassword == null
        || userPassword.length() < 3) {
      throw new LoginException(Messages.getString("Error.LoginService.1"), false);
    }
    try {
      LoginOptions options =
          (saveCredentials ? LoginOptions.withEntries(languages)
              : LoginOptions.defaults());
      Handle user = new Handle(userName, false);
      // True when the entered user differs from the stored user id.
      boolean updateConfig = !user.equals(getConfig());
      LoginRequest login =
          new LoginRequest(user, userPassword, updateConfig, options, keepSession);
      return createSession(login);
    }
    catch (NameTooShortException e) {
      throw new LoginException(Messages.getString("Error.LoginService.0"), true);
      
    }
    catch (InvalidFileNameException e) {
      throw new LoginException(Messages.getString("Error.Logor.1"), true);

    }

  }

  private UserSession2 createSession(LoginRequest login)
      throws InterruptedException, UserException
  {
    try {
      // Every session opened here has loopback set to true.
      boolean loopback = true;
      return new UserSession2(session, DomainApplication.getIndexer(), login,
          credentials, loopback);
    }
    catch (IOException e) {
      // An IOException during session setup surfaces as a UserException.
      throw new UserException(e);
    }
  }

  public UserSession2 retryLogin(LoginRequest template)
      throws InterruptedException, UserException
  {
    // Reopens a session from an earlier request; on failure the error is rethrown after the
    // settings are reset.
    try {
      return createSession(template);
    }
    catch (UserException e) {
      // Reset the login settings to the user id only.
      settings = new DefaultAccount(settings.getUserId());
      throw e;
    }
  }



}
