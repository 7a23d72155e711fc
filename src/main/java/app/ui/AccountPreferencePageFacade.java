/*
 * Combines the password, storage and privacy sub pages for one account; save writes each of them
 * and then exports the settings to the account's filter.
 */
package app.ui;

import java.io.IOException;

/**
 * Preference page for the user account.
 */
public class AccountPreferencePageFacade extends PreferencesBase
{
  private GroupModel account;
  private UserSession2 session;
  private PasswordPropertiesPage profile;
  private FamilyPropertiesPage storage;
  private UserSettings settings;
  private PrivacyPropertiesPage sync;

  /**
   * A ServiceException2 from building any sub page becomes a UserException, so no partly built
   * facade is returned.
   */
  public AccountPreferencePageFacade(UserSession2 session, GroupModel account,
      UserSettings settings)
      throws UserException
  {
    try
    {
      this.session = session;
      this.account = account;
      this.settings = settings;
      profile = new PasswordPropertiesPage(account);
      storage = new FamilyPropertiesPage(account.getStorageNode(), settings.getPreferences().getPreferences());
      sync = new PrivacyPropertiesPage(settings.getPrivacySettings());
    }
    catch (ServiceException2 e)
    {
      throw new UserException(e);
    }
  }

  /**
   * The pages are saved in order: profile, storage, privacy. If any of them throws, the later
   * saves and the export do not run.
   */
  public void save() throws UserException
  {
    profile.save();
    storage.save();
    sync.save();
    try
    {
      settings.exportTo(account.getFilter());
    }
    catch (ContentException e)
    {
      // Only a ContentException gets the specific save message; an IOException is wrapped as it
      // is.
      throw new UserException(Messages.getString("Error.AccountPreferencePageFacade.Save"), e);
    }
    catch (IOException e)
    {
      throw new UserException(e);
    }
  }

  public PasswordPropertiesPage getProfilePage()
  {
    return profile;
  }

  public FamilyPropertiesPage getStoragePage()
  {
    return storage;
  }

  public PrivacyPropertiesPage getSyncPage()
  {
    return sync;
  }

  @Override
  public String getHelpId()
  {
    return ButtonStyles.accountHelpUrl();
  }

  public DeleteAccountFacade getDetailsPage()
  {
    // A new details facade is built on every call; it is not cached.
    return new DeleteAccountFacade(session, account, settings);
  }
}
