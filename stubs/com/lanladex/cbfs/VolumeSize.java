package com.lanladex.cbfs;

/**
 * Stand-in for the volume size answer of the callback file-system driver binding (a Windows host
 * component not available here), filled in by the volume size callback.
 */
public class VolumeSize {
    private long totalAllocationSize;
    private long availableAllocationSize;

    public long getTotalAllocationSize() {
        return totalAllocationSize;
    }

    public void setTotalAllocationSize(long totalAllocationSize) {
        this.totalAllocationSize = totalAllocationSize;
    }

    public long getAvailableAllocationSize() {
        return availableAllocationSize;
    }

    public void setAvailableAllocationSize(long availableAllocationSize) {
        this.availableAllocationSize = availableAllocationSize;
    }
}
