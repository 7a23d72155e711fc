/*
 * Runnable that resets the given GroupTreeController when run; the owner is only held.
 */
package app.ui;

class FinishTask implements Runnable {
   final GroupTreeController task;
   final XmlMessageFactory owner;

   FinishTask(XmlMessageFactory owner, GroupTreeController task) {
      this.owner = owner;
      this.task = task;
   }

   @Override
   public void run() {
      this.task.reset();
   }
}
