/*
 * A small array-backed set of Task3 instances, one per transfer key.
 */
package app.ui;

public class TransferSet {
  private Task3[] transfers;

  public TransferSet(Task3... tasks) {
    transfers = tasks;
  }

  /**
   * Returns true only when the array length changed, so a task that addIfAbsent does not add
   * reports false.
   */
  public boolean add(Task3 task) {
    int oldLength = transfers.length;
    transfers = ArrayUtil.addIfAbsent(transfers, task, new Task3[transfers.length + 1]);
    return oldLength != transfers.length;
  }

  public boolean isEmpty() {
    return transfers.length == 0;
  }

  public void remove(Task3 task) {
    // The guard keeps an empty set from allocating new Task3[-1], which would throw
    // NegativeArraySizeException.
    if (transfers.length > 0)
      transfers = ArrayUtil.remove(transfers, task, new Task3[transfers.length - 1]);
  }

  /**
   * Returns the field itself, not a copy.
   */
  public Task3[] toArray() {
    return transfers;
  }

  public int size() {
    return transfers.length;
  }
}
