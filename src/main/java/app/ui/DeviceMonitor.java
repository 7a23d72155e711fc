/*
 * Registers and removes FileWatch listeners for directories.
 */
package app.ui;

import java.io.File;

public interface DeviceMonitor {

    void addListener(File dir, FileWatch listener);

    void removeListener(FileWatch listener);

}
