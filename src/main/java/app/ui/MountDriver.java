package app.ui;

/**
 * The kind of driver that shows the storage as a local drive or mount point.
 */
public enum MountDriver {
    CBFS, JLAN, MACFUSE, WUALAFS, LINUXFUSE
}
