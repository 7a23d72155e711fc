/*
 * Backs the dialog that invites one or more nodes into a group. The constructor joins the
 * invitees' display names into one comma-separated string and records whether there was exactly
 * one; the header and the final feedback both use these. invite asks for confirmation when the
 * group is offline, then sends one add request per invitee, all sharing a latch sized to the list.
 * It waits on that latch and then shows a singular or plural success message.
 */
package app.ui;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class InviteToGroupDialogFacade extends DialogBase {
   private String groupName;
   private ImageRef groupIcon;
   private ArrayList<StorageNode> invitees;
   private Group2 group;
   private String inviteeNames;
   private boolean singular;

   /**
    * For invitees A and B the loop yields "A, B" with singular false. For A alone it yields "A"
    * with singular true. An empty list leaves inviteeNames null and singular false.
    */
   public InviteToGroupDialogFacade(Group2 group, ArrayList<StorageNode> invitees) {
      super(new Footer(Messages.getString("InviteToGroupDialogFacade.2"), Messages.getString("InviteToGroupDialogFacade.3")));
      this.groupName = Messages.getString("InviteToGroupDialogFacade.0");
      this.group = null;
      this.groupName = group.getNameString();
      this.group = group;
      this.invitees = invitees;
      for (StorageNode invitee : invitees) {
         if (inviteeNames == null) {
            inviteeNames = invitee.getDisplayName();
            singular = true;
         } else {
            inviteeNames = inviteeNames + ", " + invitee.getDisplayName();
            singular = false;
         }
      }

   }

   @Override
   public void disposeIcons() {
      super.disposeIcons();
      groupIcon.dispose();
   }

   @Override
   public ActionItem getHeader() {
      return new ActionItem(getGroupName(), Messages.getString("InviteToGroupDialogFacade.addusers", inviteeNames) + "\n" + Messages.getString("InviteToGroupDialogFacade.TextLimitation"));
   }

   @Override
   public String getTitle() {
      return Messages.getString("InviteToGroupDialogFacade.title", getGroupName());
   }


   public String getGroupName() {
      return groupName;
   }

   public String getInviteeNames() {
      return inviteeNames;
   }

   public boolean isSingular() {
      return singular;
   }

   public String getDefaultText() {
     return "";
   }

   public Image loadGroupIcon() {
     groupIcon = IconFactory.getIconSafe(group).obtain();
     return groupIcon.getImage();
   }

   /**
    * If the user declines the confirmation for an offline group, the method aborts with
    * TaskAbortException before any request is sent. A ContentException from the check becomes a
    * UserException.
    */
   public void invite(Shell parent, String text) throws InterruptedException, TaskAbortException, UserException {
      try {
         if (group.isOffline() && !FacadeApplication.getRootApp().confirm(getListener() != null ? getListener().getControl() : null, Messages.getString("Group.agecheck.title"), Messages.getString("Group.agecheck.msg2"))) {
            throw new TaskAbortException();
         }
      } catch (ContentException e) {
         throw new UserException(e);
      }
      CompletionLatch2 latch = new CompletionLatch2(this.invitees.size());
      // A failure on one invitee throws at once, so later invitees are not asked and latch.await
      // is never reached.
      for (StorageNode invitee : invitees) {
         try {
            group.addMemberWithRole(invitee.getId(), text, latch);
         } catch (ContentException e) {
            throw new UserException(Messages.getString("Error.InviteToGroupDialogFacade.16", invitee.getLocation()), e);
         }
      }

      // The latch was created with the invitee count and handed to every request; await blocks the
      // calling thread on it.
      latch.await();

      String feedback;
      if (isSingular())
         feedback = Messages.getString("InviteToGroupDialog.InvitationFeedback.singular", getInviteeNames(), getGroupName());
      else
         feedback = Messages.getString("InviteToGroupDialog.InvitationFeedback.plural", getInviteeNames(), getGroupName());
      // The success message is attached to the parent of the given shell, not to the shell itself.
      showSuccess(parent.getParent(), feedback);
   }
}
