/*
 * Validates the owner dialog's group-creation model against the owner's condition. Only when the
 * result is non-null and valid is it set and shown as the dialog's pending message.
 */
package app.ui;

class ResultDisplayTask implements Runnable {

    final DelayedCheckRunnable owner;

    ResultDisplayTask(DelayedCheckRunnable owner) {
        this.owner = owner;
    }

    /**
     * @see Runnable#run()
     */
    public void run() {
        ValidationResult result = ((AbstractGroupCreator) owner.dialog.getModel()).validate(owner.condition);
        if (result != null && result.isValid()) {
            owner.dialog.setPendingMessage(result.getType(), result.getMessage());
            owner.dialog.showPendingMessage();
        }
    }
}
