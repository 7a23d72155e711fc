/*
 * Runnable that ListPart.reportError hands to the listener's control to display a task failure.
 * Nothing is shown once the owner has been marked finished.
 */
package app.ui;

class ProblemReporter implements Runnable {

  final Throwable error;
  final String message;
  final boolean showDetails;
  final ListPart owner;

  ProblemReporter(ListPart owner, Throwable error, String message, boolean showDetails) {
    this.owner = owner;
    this.error = error;
    this.message = message;
    this.showDetails = showDetails;
  }

  @Override
  public void run() {
    if (!owner.finished) {
      // UserException is shown as is. Other errors are wrapped with the cleaned message.
      if (error instanceof UserException) {
        ((ProgressListener4) owner.getListener()).showError((UserException) error);
      } else {
        // Closing anchors are removed first. The loop then cuts each opening tag from "<a" through
        // the next ">", so "see <a href=x>log</a>" becomes "see log".
        String message = this.message.replace("</a>", "");
        int index = 0;
        while (index > -1) {
          if (message.contains("<a") && message.contains(">")) {
            int secondTagIndex = message.indexOf("<a", index);
            int firstEndIndex = message.indexOf(">", secondTagIndex);
            // An opening tag with no ">" after it stops the loop, and that tag stays in the text.
            if (firstEndIndex == -1) {
              break;
            }
            message =
                message.substring(0, secondTagIndex)
                    + message.substring(firstEndIndex + ">".length());
            // The search restarts from the first tag that remains, and -1 ends the loop.
            index = message.indexOf("<a");
          } else {
            index = -1;
          }
        }
        ((ProgressListener4) owner.getListener()).showError(new UserException(Messages.getString(
            "ProgressFacade.Problem", message), error, showDetails));
      }
    }

  }

}
