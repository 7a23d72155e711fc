/*
 * Builds the menu of rooms the selected storage nodes can be invited to. loadItems resolves every
 * link in the session's node space and, for each room granting INVITE_MEMBERS, adds an
 * InviteRoomItem whose list is the selection minus that room's members; rooms throwing
 * ContentException are skipped and the result is sorted by ActionNameComparator. checkEnabled
 * turns the menu off when the node space has no members or any selected item is not a visible
 * StorageNode. An empty selection is treated as its base object alone.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Provides list items for the rooms the selected items can be invited to.
 */
public class InviteRoomsProvider extends MenuCommandModel {

  public InviteRoomsProvider() {
  }

  @Override
  public MenuCommandModel configure(BrowserContext context, ViewContext viewContext) {
    return super.configure(context, ActionIdentifiers.INVITE_ROOMS, viewContext);
  }

  @Override
  public List<MenuAction> loadItems() throws ContentException {
    ArrayList<StorageNode> items = collectTargetRooms();
    List<AbstractLink> allRooms = getSession().getNodeSpace().getLinks();

    AbstractLink.resolveAll(allRooms);
    List<MenuAction> filteredRooms = new ArrayList<>();

    for (AbstractLink link : allRooms) {
      // Filter on "invite" permission: only show rooms we can invite people to.
      try {
        AbstractFileItem2 item = link.resolve();
        if (item instanceof Group2) {
          Group2 potentialRoom = (Group2) item;
          if (potentialRoom.getAccessLevel().allows(Permission.INVITE_MEMBERS)) {
            // Each room gets its own copy, so removals for one room leave the others intact:
            // selection {A, B} and members {B} give the list {A}.
            ArrayList<StorageNode> filteredItems = (ArrayList<StorageNode>) items.clone();
            for (AbstractLink member : potentialRoom.getAllMembers()) {
              // ArrayList.remove drops only the first equal element.
              filteredItems.remove(member.resolve());
            }
            filteredRooms.add(new InviteRoomItem(this, potentialRoom, filteredItems)
                .bindContext(getParentContext(), getSelectionSource()));
          }
        }
      } catch (ContentException e) {
        // Ignore inaccessible rooms.
      }
    }
    Collections.sort(filteredRooms, new ActionNameComparator());
    return filteredRooms;
  }

  /** Returns the target items that will be invited to the rooms, or null if we can't. */
  private ArrayList<StorageNode> collectTargetRooms() throws ContentException {
    FileSelection selection = getSelection();
    if (selection.isEmpty()) {
      if (selection.getBaseObject() instanceof StorageNode) {
        ArrayList<StorageNode> list = new ArrayList<>();
        list.add((StorageNode) selection.getBaseObject());
        return list;
      }
      return null;
    }
    ArrayList<StorageNode> list = new ArrayList<>();
    for (FileView view : selection.getFiles()) {
      if (!(view.getLocalItem() instanceof StorageNode)) {
        // Any selected item that is not a StorageNode makes the whole result null.
        return null; // Abort on the first failure.
      }
      list.add((StorageNode) view.getLocalItem());
    }
    return list;
  }

  private boolean isInvitable(AbstractFileItem2 item) {
    return (item instanceof StorageNode && item.isVisible());
  }

  @Override
  protected boolean checkEnabled() throws ContentException {
    if (getSession().getNodeSpace().getMemberCount() == 0) {
      return false;
    }

    FileSelection selection = getSelection();
    if (selection.isEmpty()) {
      return isInvitable(selection.getBaseObject());
    }
    for (FileView view : selection.getFiles()) {
      if (!isInvitable(view.getLocalItem())) {
        return false;
      }
    }
    return true;
  }

  @Override
  public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
    // Binding goes through configure, which attaches the INVITE_ROOMS identifier.
    return configure(context, viewContext);
  }

}
