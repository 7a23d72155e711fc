/*
 * Heap size and timeout settings; BaseMemoryConfig gives its figures in megabytes and seconds.
 */
package app.ui;

public interface SyncService {

    public void setMaxHeapSize(long heapSize);

    public long getPreferredHeapSize();

    public long getMaxHeapSize();

    public long getMinMemoryLimit();

    public long getTimeoutSeconds();
}
