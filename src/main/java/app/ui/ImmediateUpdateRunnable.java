/*
 * Task posted by RefreshController.scheduleUpdate. It clears only the immediate flag, so a pending
 * delayed update stays scheduled, then dispatches.
 */
package app.ui;

class ImmediateUpdateRunnable implements Runnable {
   final RefreshController controller;

   ImmediateUpdateRunnable(RefreshController controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      this.controller.immediateScheduled = false;
      this.controller.dispatchUpdate();
   }
}
