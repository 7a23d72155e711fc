/*
 * Table row model for a group contact in the friend search. Its columns give the contact's icon,
 * its display name and an information icon. The row is enabled only while its owner is neither a
 * member of the contact's node space nor pending for it.
 */
package app.ui;

public class ContactRow2 extends SortableTable {
  private final Group2 contact;

  public ContactRow2(Group2 contact) {
    super(contact.getOwner());
    this.contact = contact;
  }

  public Group2 openContact() {
    contact.getItemAt(0);
    return contact;
  }

  public Group2 getContact() {
    return contact;
  }

  @Override
  public boolean isEnabled() {
    try {
      return !contact.getSession().getNodeSpace().hasMember(getOwner())
          && !contact.getSession().getNodeSpace().isPendingFor(getOwner());
    } catch (ContentException e) {
      // If membership can't be read, the row stays enabled.
      return true;
    }
  }

  @Override
  public Object getValueAt(int column) {
    switch (column) {
    case 0:
      return IconFactory.getItemIcon(contact, false);
    case 1:
      return contact.getDisplayName();

    case 2:
      return IconFactory.getInformationIcon();

    default:
      return null;
    }
  }

  @Override
  public int compareValues(FriendSearchRow other, FriendSearchRow otherRow, int column) {
    switch (column) {

    case 1:
      return compareRows(other, otherRow, column);

    default:
      // Only column 1 has an ordering; every other column answers 1 for any pair.
      return 1;
    }
  }

  @Override
  public int getRows() {
    return 3;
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
