/*
 * Supplies the footer labels for the find friends dialog, reading both from the message bundle
 * once at construction; it has no link.
 */
package app.ui;

/**
 * Button labels for the find friends dialog.
 */
public class InviteButtons extends Footer {

  private final String actionLabel;
  private final String skipLabel;

  public InviteButtons() {
    this.actionLabel = Messages.getString("FindFriendsDialog.Action");
    this.skipLabel = Messages.getString("FindFriendsDialog.Skip");
  }

  public String getActionLabel() {
    return actionLabel;
  }

  public String getSkipLabel() {
    return skipLabel;
  }

  @Override
  public String getLink() {
    return null;
  }

}
