/*
 * Drives the delete-account dialog. Five blocking steps are created in a fixed order and all
 * report to one CheckReadyListener. deleteAccount closes the account through the redeem service
 * and then clears local session and default-account state.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteAccountFacade extends DialogBase {
   static final Logger log = LoggerFactory.getLogger(DeleteAccountFacade.class);
   UserSession2 account;
   GroupModel user;
   private UserSettings app;
   final BlockingAction[] steps;

   public DeleteAccountFacade(UserSession2 account, GroupModel user, UserSettings app) {
      this.account = account;
      this.user = user;
      this.app = app;
      // getSteps exposes the steps in this array order. Every step receives the same listener
      // instance, so one listener observes all of them.
      this.steps = new BlockingAction[]{new DeleteAccountTaskCheck(this), new DeleteAccountAdminCheck(this), new DeleteAccountGroupAdminCheck(this), new DeleteAccountTask(this), new DeleteAccountBlockerCheck(this)};
      CheckReadyListener listener = new CheckReadyListener(this);
      for (BlockingAction step : steps) {
         step.setListener(listener);
      }
   }

   @Override
   public String getTitle() {
      return Messages.getString("DeleteUserAccountFacade.0");
   }

   @Override
   public ActionItem getHeader() {
      return new ActionItem(Messages.getString("DeleteUserAccountFacade.0"));
   }

   /**
    * Keeps the base footer but hides its details for this dialog.
    */
   @Override
   public Footer createFooter() {
      Footer footer = super.createFooter();
      footer.setDetailsShown(false);
      return footer;
   }

   /**
    * Only a failure to close the account reaches the caller, as a UserException. Failures in the
    * local cleanup that follows are logged, and the method still returns normally.
    */
   public void deleteAccount() throws UserException {
      List list = new ArrayList();
      try {
         account.getServiceContext().getRedeemService().closeAccount(user.getUserId(), "by customer itself", user.getFilter());
      } catch (Exception e) {
         String string = Messages.getString("DeleteUserAccountFacade.2");
         log.error(string, e);
         throw new UserException(string, e);
      }
      // Cleanup runs only after closeAccount succeeded. If startSession or any later call throws,
      // the remaining calls in this block are skipped.
      try {
         account.startSession();
         app.isDeleted();
         FacadeApplication.getRootApp().getContext().dispose(true);
         DefaultAccount.deleteDefault();
      } catch (Exception e) {
         String string = Messages.getString("DeleteUserAccountFacade.3");
         log.error(string, e);
         list.add(new UserException(string, e));
      }
   }

   public BlockingAction[] getSteps() {
      return steps;
   }

   public DeleteAccountFacade2 createConfirmPanel() {
      return new DeleteAccountFacade2(this);
   }

   public String getConfirmText() {
      return Messages.getString("DeleteUserAccountFacade.1");
   }

   public String getCreateAccountLabel() {
      return "Create a new account";
   }

   public String getExitLabel() {
      return "Exit Lanladex";
   }

   public String getWarningText() {
      return Messages.getString("DeleteUserAccountFacade.28");
   }
}
