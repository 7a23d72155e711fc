package app.ui;

/**
 * Carries one feedback to the controller on the display thread.
 */
class ShowFeedbackTask implements Runnable {

  final FeedbackException feedback;
  final FeedbackDialogController owner;

  ShowFeedbackTask( FeedbackDialogController controller, FeedbackException feedback ) {
    this.owner = controller;
    this.feedback = feedback;
  }

  @Override
  public void run() {
    owner.showOrUpdate( feedback );
  }

}
