/*
 * Forwards its index and future to the owner list's setValue, which stores that future's result at
 * the same position.
 */
package app.ui;

class ValueSetterRunnable implements Runnable {
  final int index;
  final ListenableFuture future;
  final CollectedFuturesList owner;

  ValueSetterRunnable (CollectedFuturesList list, int ind, ListenableFuture listenable) {
    owner = list;
    index = ind;
    future = listenable;
  }
  @Override
  public void run () {
    owner.setValue(index, future);
  }
}
