/*
 * Menu entry for one room that opens the invite dialog with a precomputed member list, enabled
 * only when that list is non-empty and labelled with the room's name after calling
 * room.waitFor(1000).
 */
package app.ui;

import java.util.ArrayList;

class InviteRoomItem extends MenuAction {

  final Group2 room;

  final ArrayList<StorageNode> members;

  final InviteRoomsProvider parentRoomList;

  InviteRoomItem(InviteRoomsProvider parentRoomList, Group2 room, ArrayList<StorageNode> members) {
    this.parentRoomList = parentRoomList;
    this.room = room;
    this.members = members;
  }

  @Override
  public ImageSource getChildren() {
    return IconFactory.getItemIcon(room, false);
  }

  @Override
  protected void performAction(FileSelection selection, int buttonId) {
    InviteToGroupDialogFacade dialog = new InviteToGroupDialogFacade(room, members);
    FacadeApplication.getRootApp().showInviteToGroup(getShell(), dialog);
  }

  @Override
  protected boolean checkEnabled() {
    // The list comes from the provider with the room's current members already removed.
    return members.size() > 0;
  }

  /** Use the name of the room itself. */
  @Override
  public String getName() {
    try {
      // The calls below may throw these without declaring them.
      if (false) {
        throw (ContentException) null;
      }
      if (false) {
        throw (InterruptedException) null;
      }
      room.waitFor(1000);
      return room.getNameString();
    } catch (ContentException e) {
      // A failed name lookup shows a fixed dialog text instead.
      return DialogMessages.getTextFive();
    } catch (InterruptedException e) {
      // Restores the interrupt flag so callers can still see it.
      Thread.currentThread().interrupt();
      return "..."; // Mark unknown value if interrupted.
    }
  }

}
