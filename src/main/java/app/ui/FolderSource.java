package app.ui;

/**
 * Remote node that also exposes a source folder, an enabled flag, a label and a description.
 */
public interface FolderSource extends RemoteNode {
    DeviceType getSourceFolder();

    boolean isEnabled();

    String getLabel();

    String getDescription();

    /**
     * Used, free and total space of the source.
     */
    Measurable getSpaceInfo();
}
