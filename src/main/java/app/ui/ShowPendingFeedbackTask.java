/*
 * Posted by DialogManager.reportError to route an error on the display thread: to the active or
 * first open view when one exists, otherwise to a standalone feedback controller kept on the
 * manager between calls.
 */
package app.ui;

class ShowPendingFeedbackTask implements Runnable {

  final UserException feedback;
  final DialogManager owner;

  ShowPendingFeedbackTask( DialogManager dialogManager, UserException feedback ) {
    this.owner = dialogManager;
    this.feedback = feedback;
  }

  @Override
  public void run() {
    MenuProvider view = owner.findFeedbackComposite();
    if( view == null ) {
      // no view open yet: show the feedback in a standalone dialog
      if( owner.feedbackHandler == null ) {
        owner.feedbackHandler = new FeedbackDialogController( owner.getHiddenShell() );
      }
      owner.feedbackHandler.onError( feedback );
    } else {
      view.onError( feedback );
    }
  }

}
