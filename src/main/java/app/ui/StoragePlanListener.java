/*
 * A ByteSink callback that receives a StoragePlan through onStoragePlan.
 */
package app.ui;

public interface StoragePlanListener extends ByteSink {
  public void onStoragePlan(StoragePlan plan);
}
