/*
 * Timer task for RefreshController. It clears both scheduled flags before dispatching, so updates
 * requested during the refresh can be scheduled again.
 */
package app.ui;

class DelayedUpdateRunnable implements Runnable {
   final RefreshController controller;

   DelayedUpdateRunnable(RefreshController controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      this.controller.immediateScheduled = false;
      this.controller.delayedScheduled = false;
      this.controller.dispatchUpdate();
   }
}
