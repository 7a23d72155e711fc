/*
 * Details for a node that is treated as a StorageNode. The tertiary text depends on the viewport's
 * section, and the size and count values are hidden when zero.
 */
package app.ui;

public class GroupDetails extends ItemCountDetails {

  public GroupDetails() {
  }
  
  protected StorageNode getUser() {
    return (StorageNode) getElement();
  }

  @Override
  public String getAuxText() {
    return Messages.getString("DetailsFacade.3");
  }

  @Override
  public String getTertiaryText(GroupTreeController viewport) {
    String groupText = null;
    // In the MY_GROUPS section the text is "?" when there is no listener, the first listener
    // value, or null when it has none. Elsewhere anonymous nodes get a fixed label and all other
    // nodes get null.
    if (viewport.getViewSpec().getType() == HomeSection.MY_GROUPS) {
      StringSource nameProvider = getSubject().getListener();
      if (nameProvider == null) {
        groupText = "?";
      } else {
        String[] names = nameProvider.getValues();
        groupText = (names.length == 0) ? null : names[0];
      }
    } else if (((StorageNode) getElement()).isAnonymous()) {
      groupText = Messages.getString("MUser.0");
    }
    return groupText;
  }

  @Override
  public String getDescription() {
    return getUser().getManagedSession().getState().getLabel();
  }

  @Override
  public String getSecondaryValue() {
    // A zero size returns null so no size is displayed; the count below is treated the same way.
    return (getUser().getSizeBytes() != 0L) ? getUser().formatSize() : null;
  }

  @Override
  public String getTertiaryValue() {
    return (getUser().getCount() != 0) ? getUser().formatCount() : null;
  }
}
