package com.lanladex.cbfs;

import java.io.IOException;

/**
 * Stand-in for the Java binding of the Windows callback file-system driver, a Windows host
 * component that is not available here. It keeps the installed driver version and the mount
 * state in memory; installing succeeds only on Windows, mounting only once the driver is installed.
 */
public class CallbackFileSystem {
    public static final String DRIVER_VERSION = "3.2.0.0";

    private static String installedVersion;

    private final Object callbacks;
    private boolean initialized;
    private String mountPoint;
    private boolean currentUserOnly;

    /**
     * @param callbacks the driver's callback object that answers the file requests of the drive
     */
    public CallbackFileSystem(Object callbacks) {
        this.callbacks = callbacks;
    }

    /** @return the installed version of the driver for the product, or null when not installed */
    public static synchronized String getModuleVersion(String productName) {
        return installedVersion;
    }

    public synchronized void init() {
        initialized = true;
    }

    public synchronized void install(String cabFile, String productName, boolean supportPnP, long modules) throws IOException {
        checkInitialized();
        if (!System.getProperty("os.name", "").toLowerCase().startsWith("windows")) {
            throw new IOException("The driver can only be installed on Windows");
        }
        synchronized (CallbackFileSystem.class) {
            installedVersion = DRIVER_VERSION;
        }
    }

    public synchronized void installIcon(String iconFile, String iconId) throws IOException {
        checkInitialized();
    }

    public synchronized void mount(String mountPoint, boolean currentUserOnly) throws IOException {
        checkInitialized();
        if (getModuleVersion(null) == null) {
            throw new IOException("The driver is not installed");
        }
        this.mountPoint = mountPoint;
        this.currentUserOnly = currentUserOnly;
    }

    public synchronized void unmount() {
        mountPoint = null;
    }

    public synchronized boolean isMounted() {
        return mountPoint != null;
    }

    public synchronized String getMountPoint() {
        return mountPoint;
    }

    public synchronized boolean isCurrentUserOnly() {
        return currentUserOnly;
    }

    public synchronized void dispose() {
        unmount();
        initialized = false;
    }

    private void checkInitialized() throws IOException {
        if (!initialized) {
            throw new IOException("The driver binding is not initialized");
        }
    }
}
