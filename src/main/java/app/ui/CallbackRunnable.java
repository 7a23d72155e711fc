/*
 * Waits for the future without being interruptible, then reports to the callback: the value goes
 * to onSuccess, an ExecutionException passes its cause to onFailure, and runtime exceptions and
 * errors go to onFailure unchanged.
 */
package app.ui;

import java.util.concurrent.ExecutionException;

final class CallbackRunnable implements Runnable {
  final ListenableFuture future;
  final FutureCallback callback;

  CallbackRunnable (ListenableFuture future, FutureCallback cb) {
    this.future = future;
    callback = cb;
  }
  @Override
  public void run () {
    try {
      Object result = FutureUtil.getUninterruptibly(future);
      callback.onSuccess(result);
    } catch (ExecutionException e) {
      callback.onFailure(e.getCause());
    } catch (RuntimeException e) {
      callback.onFailure(e);
    } catch (Error e) {
      callback.onFailure(e);
    }
  }
}
