/*
 * Controls the preferences dialog of a session. Each page getter scans the cached pages for an
 * instance of its type, returns that instance, or creates the page, adds it and returns it, so a
 * type is built at most once per controller. open() is the only way to build a controller, and it
 * hands the controller to the root application to show.
 */
package app.ui;

import java.util.LinkedList;

import org.eclipse.swt.widgets.Shell;

public class ComputerActions extends RefreshController<PreferencesPage>
{
  /**
   * Page cache. Because the getters match with instanceof, a subclass instance would also satisfy
   * the lookup for its parent type.
   */
  private LinkedList<PreferencesBase> pages;
  private GroupModel account;
  private StorageNode userData;
  private UserSession2 session;
  /**
   * The index passed to open, exposed unchanged through getPageIndex.
   */
  private int pageIndex;
  private Footer rootItem;
  private final UserSettings settings;
  private SettingsManager contextMenu;

  private ComputerActions(UserSession2 session, SettingsManager contextMenu, int pageIndex)
  {
    this.settings = session.getRepository();
    this.account = session.getSyncController().getNodeSpace();
    this.userData = account.getStorageNode();
    this.session = session;
    this.contextMenu = contextMenu;
    this.pageIndex = pageIndex;
    pages = new LinkedList<PreferencesBase>();
    // The root item keeps this controller as its owner.
    rootItem = new PreferencesTreeRoot(this, DialogMessages.getTextZero(), DialogMessages.getTextOne());
  }

  public int getPageIndex()
  {
    return pageIndex;
  }

  public String getTitle()
  {
    return Messages.getString("PreferencesFacade.0");
  }

  public Footer getRootItem()
  {
    return rootItem;
  }

  public AppSettings getSharingPage()
  {
    for (PreferencesBase page : pages)
      if (page instanceof AppSettings)
        return (AppSettings) page;
    AppSettings page = new AppSettings();
    pages.add(page);
    return page;
  }

  public LocalDataPageFacade getNotificationPage()
  {
    for (PreferencesBase page : pages)
      if (page instanceof LocalDataPageFacade)
        return (LocalDataPageFacade) page;
    LocalDataPageFacade page = new LocalDataPageFacade(DomainApplication.getQueue(), contextMenu);
    pages.add(page);
    return page;
  }

  public NetworkSettingsModel getGeneralPage()
  {
    for (PreferencesBase page : pages)
    {
      if (page instanceof NetworkSettingsModel)
      {
        return (NetworkSettingsModel) page;
      }
    }
    NetworkSettingsModel npf = new NetworkSettingsModel();
    pages.add(npf);
    return npf;
  }

  public StoragePropertiesPage getSyncPage() throws UserException
  {
    for (PreferencesBase page : pages)
      if (page instanceof StoragePropertiesPage)
        return (StoragePropertiesPage) page;
    // A ContentException while reading the folder quota becomes a UserException, and no page is
    // cached.
    try
    {
      StorageSubscriptionModel ssnp = new StorageSubscriptionModel(session,
          userData.getFolderQuota(), userData);
      StoragePropertiesPage page = new StoragePropertiesPage(session, userData, ssnp);
      pages.add(page);
      return page;
    }
    catch (ContentException e)
    {
      throw new UserException(e);
    }
  }

  /**
   * A ServiceException2 from creating the page becomes a UserException, and nothing is cached.
   */
  public NotificationPreferencesFacade getSecurityPage() throws UserException
  {
    try
    {
      for (PreferencesBase page : pages)
      {
        if (page instanceof NotificationPreferencesFacade)
        {
          return (NotificationPreferencesFacade) page;
        }
      }
      NotificationPreferencesFacade npp = new NotificationPreferencesFacade(account, settings);
      pages.add(npp);
      return npp;
    }
    catch (ServiceException2 e)
    {
      throw new UserException(e);
    }
  }

  /**
   * Returns the account preference page, creating it on first use.
   *
   * @return an account preference page facade
   * @throws UserException if something failed.
   */
  public AccountPreferencePageFacade getAccountPage()
      throws UserException
  {
    for (PreferencesBase page : pages)
    {
      if (page instanceof AccountPreferencePageFacade)
      {
        return (AccountPreferencePageFacade) page;
      }
    }
    // If the constructor throws, the exception passes through and nothing is added to the cache.
    AccountPreferencePageFacade app = new AccountPreferencePageFacade(session, account, settings);
    pages.add(app);
    return app;
  }

  public ProfilePicFacade getDevicePage()
  {
    for (PreferencesBase page : pages)
      if (page instanceof ProfilePicFacade)
        return (ProfilePicFacade) page;
    ProfilePicFacade page = new ProfilePicFacade(userData, settings);
    pages.add(page);
    return page;
  }

  public AdvancedPreferencesPage getProfilePage()
  {
    for (PreferencesBase page : pages)
      if (page instanceof AdvancedPreferencesPage)
        return (AdvancedPreferencesPage) page;
    AdvancedPreferencesPage page = new AdvancedPreferencesPage(account, contextMenu, settings);
    pages.add(page);
    return page;
  }

  public static ComputerActions open(UserSession2 session, Shell parent, int idx)
  {
    // The session's config becomes the contextMenu that is passed to the notification and profile
    // pages.
    ComputerActions page = new ComputerActions(session, session.getConfig(), idx);
    FacadeApplication.getRootApp().showComputerActions(parent, page);
    return page;
  }
}
