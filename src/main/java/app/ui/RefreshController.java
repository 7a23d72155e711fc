/*
 * Merges refresh requests for one listener onto its SWT control. scheduleUpdate posts an
 * ImmediateUpdateRunnable through asyncExecWidget. scheduleDelayedUpdate posts a
 * DelayedUpdateRunnable with a delay of 200 through timerExecWidget. The two volatile flags block
 * new requests while one is pending, and the runnables clear them before calling dispatchUpdate,
 * which refreshes the listener if it is not disposed.
 */
package app.ui;

import org.eclipse.swt.SWTException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RefreshController<L extends RefreshListener2> {
   private static final Logger log = LoggerFactory.getLogger(RefreshController.class);
   private L listener;
   volatile boolean immediateScheduled;
   volatile boolean delayedScheduled;

   public void setListener(L listener) {
      // With assertions on, a different non-null listener cannot replace the current one; clear it
      // first or use forceListener.
      assert this.listener == null || listener == null || this.listener == listener : "trying to replace listener " + this.listener + " with " + listener;

      assert listener == null || listener.getControl() != null : "control on listener must be non-null";

      this.listener = listener;
   }

   public void forceListener(L listener) {
      this.listener = listener;
   }

   public L getListener() {
      return this.listener;
   }

   public void clearListener() {
      this.listener = null;
   }

   public void dispatchUpdate() {
      try {
         if(this.listener != null && !this.listener.isDisposed()) {
            this.listener.refresh2();
         }

      } catch (SWTException e) {
         // An SWTException with code 24 is logged and dropped; any other code is rethrown.
         if(e.code == 24) {
            log.error("", e);
         } else {
            throw e;
         }
      }
   }

   protected void runOnControl(RefreshListener2 target, Runnable runnable) {
      boolean posted = false;
      try {
         if(target != null && !target.getControl().isDisposed()) {
            FacadeApplication.asyncExecWidget(target.getControl(), runnable);
            posted = true;
         }

      } catch (SWTException e) {
         // Codes 45 and 24 drop the post silently; all other codes propagate.
         if(e.code != 45 && e.code != 24) {
            throw e;
         }
      } finally {
         // If nothing was posted, the immediate flag is reset so a later scheduleUpdate can try
         // again; otherwise it would stay set and block every later immediate update.
         if(!posted && runnable instanceof ImmediateUpdateRunnable) {
            this.immediateScheduled = false;
         }
      }
   }

   public void scheduleDelayedUpdate() {
      RefreshListener2 current = this.getListener();
      // A delayed update is skipped while either kind of update is already pending.
      if(current != null && !this.immediateScheduled && !this.delayedScheduled) {
         this.delayedScheduled = true;
         FacadeApplication.timerExecWidget(current.getControl(), new DelayedUpdateRunnable(this), 200);
      }
   }

   public void scheduleUpdate() {
      RefreshListener2 current = this.getListener();
      if(current != null && !this.immediateScheduled) {
         // Set before posting; runOnControl resets it if the post does not happen.
         this.immediateScheduled = true;
         this.runOnControl(current, new ImmediateUpdateRunnable(this));
      }
   }
}
