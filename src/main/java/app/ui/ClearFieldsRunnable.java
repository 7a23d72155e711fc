/*
 * Nulls the owner list's values and futures so it drops references to them.
 */
package app.ui;

class ClearFieldsRunnable implements Runnable {
  final CollectedFuturesList owner;

  ClearFieldsRunnable (CollectedFuturesList list) {
    owner = list;
  }
  @Override
  public void run () {
    owner.values = null;
    owner.futures = null;
  }
}
