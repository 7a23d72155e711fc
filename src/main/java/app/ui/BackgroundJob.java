/*
 * Runs an AsyncJob's execute on a worker thread and stores any of its three checked failure types
 * in the job's failure field.
 */
package app.ui;

class BackgroundJob implements Runnable {
   final AsyncJob owner;

   BackgroundJob(AsyncJob owner) {
      this.owner = owner;
   }

   public void run() {
      try {
         owner.execute();
      } catch (ContentException ex) {
         owner.failure = ex;
      } catch (SerializableException ex) {
         owner.failure = ex;
      } catch (ChainedIOException ex) {
         owner.failure = ex;
      } catch (InterruptedException ex) {
         // An interrupt leaves failure unset and only restores the thread's interrupt flag.
         Thread.currentThread().interrupt();
      } finally {
         // Runs on every exit, including unchecked exceptions, so running is always cleared before
         // listeners are notified.
         owner.running = false;
         owner.notifyFinished();
      }
   }
}
