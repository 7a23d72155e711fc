/*
 * Table row model for one user found by the friend search, with five columns: avatar icon, profile
 * name, identifier, country flag and gender avatar. The identifier comes from the scanned identity
 * when there is one, else from the login name. Columns 1 to 4 have their own sort rules. A cell
 * whose contact is still loading throws FriendLookupException.
 */
package app.ui;

public class FriendEntryRow extends SortableTable {
  private final ContactIdentity scanned;
  private final StorageNode contact;
  /**
   * Fixed at construction; FriendSearchTask passes false for users already among the existing
   * contacts.
   */
  private final boolean enabled;

  public FriendEntryRow(StorageNode contact, ContactIdentity scanned, boolean enabled) {
    super(contact.getOwner());
    this.contact = contact;
    this.scanned = scanned;
    this.enabled = enabled;
  }

  public StorageNode openContact() {
    contact.getItemAt(0);
    return contact;
  }

  public StorageNode getContact() {
    return contact;
  }

  public ContactIdentity getIdentifierSource() {
    return scanned;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public Object getValueAt(int column) throws FriendLookupException {
    try {
      switch (column) {
      case 0:
        return IconFactory.getItemIcon(contact, false);
      case 1:
        return contact.getProfile().getName();
      case 2:
        return getIdentifierSource() != null ? getIdentifierSource().getIdentifier() : contact.getLoginName();
      case 4:
        return IconFactory.getGenderAvatar(contact.getGender());
      case 3:
        // An account made without a country shows no flag.
        CountryCode country = contact.getProfileInfo();
        return country == null ? null : IconFactory.getCountryFlag(country.getCode());
      default:
        return null;
      }
    } catch (ItemException | ItemLookupException e) {
      // A contact still loading, with no failure recorded, is a temporary failure and becomes
      // FriendLookupException. A permanent one, such as a profile that can't be unlocked, leaves
      // the cell empty.
      if (contact.getError() == null)
        throw new FriendLookupException();
      else
        return null;
    }
  }

  @Override
  public int compareValues(FriendSearchRow other, FriendSearchRow otherRow, int column) {
    SortableTable otherModel = otherRow.getModel();
    // A row with another model type isn't ordered against this one and answers 1.
    if (otherModel instanceof FriendEntryRow) {
      FriendEntryRow otherEntry = (FriendEntryRow)otherModel;
      switch (column) {

      case 1:
        return compareRows(other, otherRow, column);
      case 2:
        return compareRows(other, otherRow, column);
      case 3:
        return compareByDisplayName(otherEntry);
      case 4:
        return compareByNickname(otherEntry);
      default:
        return 1;
      }
    }
    return 1;
  }

  /**
   * Compares the other row's nickname with this one's: this 'b' against other 'a' gives
   * 'a'.compareTo('b'), a negative result. A failed lookup on this row gives 1, and on the other
   * row -1.
   */
  private int compareByNickname(FriendEntryRow otherRow) {
    try {
      String nick = contact.getNickname();
      try {
        return otherRow.contact.getNickname().compareTo(nick);
      } catch (ItemException e) {
        return -1;
      }
    } catch (ItemException e) {
      return 1;
    }
  }

  /**
   * Same pattern as compareByNickname, using the display name from the profile info.
   */
  private int compareByDisplayName(FriendEntryRow otherRow) {
    try {
      String name = contact.getProfileInfo().getDisplayName();
      try {
        return otherRow.contact.getProfileInfo().getDisplayName().compareTo(name);
      } catch (ItemException e) {
        return -1;
      }
    } catch (ItemException e) {
      return 1;
    }
  }

  @Override
  public int getRows() {
    return 5;
  }

  @Override
  public Source getDataModel() {
    return getContact();
  }

  @Override
  public FolderItem2 getTableModel() {
    return openContact();
  }
}
