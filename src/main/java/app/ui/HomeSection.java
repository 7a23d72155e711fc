/*
 * Lists the main window's sections, each with a localized title and a welcome message. Sections
 * outside the home view map to MY_FILES.
 */
package app.ui;

/**
 * The sections of the main window.
 */
public enum HomeSection {
  MY_FILES, MY_CONTACTS, MY_GROUPS, MY_NEWS, MY_ROOF_DEVICES, MY_COMPANIES;

  /**
   * The titles are indexed by ordinal, so their order must match the declaration order of the
   * constants, and each new constant needs a matching title or getName overruns the array.
   */
  private final static String[] titles;

  static {
    titles = new String[] { 
        Messages.getString("EPerspective.Files"),
        Messages.getString("EPerspective.Contacts"),
        Messages.getString("EPerspective.Groups"),
        Messages.getString("EPerspective.News"),
        Messages.getString("EPerspective.Devices"),
        Messages.getString("EPerspective.Companies") };
  }

  @Override
  public String toString() {
    return getName();
  }
  
  public String getName() {
    // MY_FILES shows the current user's description name, else the identity name; on
    // ContentException or NotLoggedInException it falls back to the static title.
    if (this == HomeSection.MY_FILES) {
      try {
        final StorageNode user = Session2.getCurrent().getUser();
        final FileName2 name = user.getDescriptionSource();
        final Handle ident = user.getIdentity();
        return name != null ? name.getString() : ident.getName();
      } catch (ContentException e) {
        // falls back to the static title
      } catch (NotLoggedInException e) {
        // falls back to the static title
      }
    } else if (this == HomeSection.MY_COMPANIES) {
      // MY_COMPANIES always has an empty name, so toString and its welcome message are empty too.
      return "";
    }

    return titles[this.ordinal()];
  }
  
  public String getWelcomeMessage() {
    switch (this) {
      case MY_FILES:
        return Messages.getString("WelcomeOverlay.home.message");
      case MY_CONTACTS:
        return Messages.getString("WelcomeOverlay.friends.message");
      case MY_GROUPS:
        return Messages.getString("WelcomeOverlay.groups.message");
      case MY_NEWS:
        return Messages.getString("WelcomeOverlay.new.message");
      // MY_ROOF_DEVICES and MY_COMPANIES reach this branch and return their name.
      default:
        return getName();
    }
  }

  public HomeSection toHomeSection() {
    switch (this) {
    case MY_FILES:
    case MY_CONTACTS:
    case MY_GROUPS:
    case MY_COMPANIES:
      return this;
    // MY_NEWS and MY_ROOF_DEVICES map to MY_FILES.
    default:
      return MY_FILES;
    }
  }
  
  public boolean isShownInHome() {
    return this == MY_FILES || this == MY_GROUPS || this == MY_COMPANIES;
  }
}
