/*
 * Status listener that ignores failures and turns errors and negative statuses into runtime
 * exceptions.
 */
package app.ui;

class ThrowingListener implements StatusListener3 {
   final MachineInitializer delegate;

   ThrowingListener(MachineInitializer delegate) {
      this.delegate = delegate;
   }

   @Override
   public void onFailure(ChainedIOException failure) {
   }

   @Override
   public void onError(SerializableException error) {
      throw new LinkedRuntimeException(error);
   }

   @Override
   public void onStatus(long status, String message) {
      // Zero and positive statuses pass silently; status -1, for example, throws
      // AppRuntimeException with the given message.
      if (status < 0L) {
         throw new AppRuntimeException(message);
      }
   }
}
