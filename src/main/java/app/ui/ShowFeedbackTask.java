/*
 * Carries one error to the display thread, where FeedbackDialogController.showOrUpdate shows it or
 * updates the open dialog.
 */
package app.ui;

class ShowFeedbackTask implements Runnable {

  final UserException feedback;
  final FeedbackDialogController owner;

  ShowFeedbackTask( FeedbackDialogController controller, UserException feedback ) {
    this.owner = controller;
    this.feedback = feedback;
  }

  @Override
  public void run() {
    owner.showOrUpdate( feedback );
  }

}
