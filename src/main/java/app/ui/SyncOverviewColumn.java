package app.ui;

/**
 * Constants representing the columns of the sync overview
 *
 */
public enum SyncOverviewColumn {

    //Note: index is not used
    /**
     * Sync status
     */
    STATUS(0, Messages.getString("ESyncOverviewColumn.status")),
    /**
     * Name of the folder
     */
    NAME(1, Messages.getString("DetailsView.Name")),
    /**
     * Local path
     */
    LOCAL_FOLDER(2, Messages.getString("ESyncOverviewColumn.localfolder")),
    /**
     * The size of the folder
     */
    SIZE(3, Messages.getString("DetailsView.Size")),
    /**
     * Date of last synchronization
     */
    LAST_COMPLETION(4, Messages.getString("ESyncOverviewColumn.lastcompletion")),
    /**
     * The progress during the syncronization (uploading, downloading)
     */
    UPLOAD_PROGRESS(5, Messages.getString("AbstractTransferItemFacade.4")),
    /**
     * The computer of the sync
     */
    COMPUTER(6, Messages.getString("ESyncOverviewColumn.computer")),
    /**
     * Synchronization interval
     */
    INTERVAL(7, Messages.getString("BackupPropertiesWindow.Interval")),
    /**
     * Date/time of next synchronisation
     */
    NEXT_SYNC(8, Messages.getString("BackupPropertiesWindow.NextSync")),
    /**
     * Sync Direction
     */
    DIRECTION(9,Messages.getString("BackupPropertiesWindow.Direction"));

    /**
     * Set but never read; column order comes from the declaration order.
     */
    private int index;
    private String name;

    private SyncOverviewColumn(int index, String name) {
        this.index = index;
        this.name = name;
    }

    /**
     * Get name of column
     * @return the column name
     */
    public String getName() {
        return name;
    }
}
