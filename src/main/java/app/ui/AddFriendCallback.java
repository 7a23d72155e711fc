/*
 * Receives the outcome of a friendship request started by AddFriendDialogFacade.sendRequest and
 * reports it to the user, using the names and shell captured when the request was sent.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

class AddFriendCallback implements MembersListener {
   final Shell shell;
   final String displayName;
   final String nameString;
   final AddFriendDialogFacade dialog;

   AddFriendCallback(AddFriendDialogFacade facade, Shell shell, String displayName, String nameString) {
      dialog = facade;
      this.shell = shell;
      this.displayName = displayName;
      this.nameString = nameString;
   }

   /**
    * A null error means success. The confirmation naming the friend is then shown on the captured
    * shell, unless that shell has been disposed in the meantime. Any other error is passed to the
    * facade's session to show.
    */
   @Override
   public void onError(UserException error) {
      if (error == null) {
         if (!shell.isDisposed()) {
            dialog.showMessage(shell, Messages.getString("AddFriendDialogFacade.AddFriendTitle"), Messages.getString("AddFriendDialogFacade.AddFriend", displayName, nameString));
         }
      } else {
         dialog.session.showError(error);
      }
   }
}
