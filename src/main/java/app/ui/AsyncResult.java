/*
 * Holds one result that a producer sets once and other threads wait for. setValue or setException
 * marks it done and wakes every waiter, while get blocks until done or until the timeout runs out,
 * then returns the value or throws the stored exception. All changing fields are read and written
 * under the private lock.
 */
package app.ui;

public class AsyncResult<V>
{
   private V value;
   private Exception exception;
   private final Object lock = new Object();
   private final KeyPair source;
   private boolean done = false;
   private final int timeoutMillis;

   public AsyncResult(KeyPair source, int timeoutMillis)
   {
      this.source = source;
      this.timeoutMillis = timeoutMillis;
   }

   public KeyPair getSource()
   {
      return source;
   }

   public V get() throws Exception
   {
      if (!done) {
         synchronized (lock) {
            if (!done) {
               // a zero timeout waits without limit
               if (timeoutMillis == 0) {
                  while (!done) {
                     lock.wait();
                  }
               } else {
                  // Long arithmetic keeps large timeouts from overflowing: 5000 ms is
                  // 5,000,000,000 ns. Remaining time is recomputed from a fixed deadline because
                  // wait can return early. A negative timeout skips waiting entirely.
                  long deadline = System.nanoTime() + timeoutMillis * 1000000L;
                  long remainingMillis = timeoutMillis;
                  while (!done && remainingMillis > 0) {
                     lock.wait(remainingMillis);
                     remainingMillis = (deadline - System.nanoTime()) / 1000000L;
                  }
               }
            }
         }
      }
      // This is also reached on timeout, and then returns whatever value is set, possibly null. A
      // stored exception wins over a value, and an interrupt during wait leaves as
      // InterruptedException.
      synchronized (lock) {
         if (exception != null) {
            throw exception;
         }
         return value;
      }
   }

   protected void setValue(V value)
   {
      synchronized (lock) {
         this.done = true;
         this.value = value;
         lock.notifyAll();
      }
   }

   protected void setException(Exception exception)
   {
      synchronized (lock) {
         this.done = true;
         this.exception = exception;
         lock.notifyAll();
      }
   }
}
