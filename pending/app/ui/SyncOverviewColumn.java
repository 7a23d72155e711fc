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
    STATUS(0, Translator.getString("ESyncOverviewColumn.status")),
    /**
     * Name of the folder
     */
    NAME(1, Translator.getString("DetailsView.Name")),
    /**
     * Local path
     */
    LOCAL_FOLDER(2, Translator.getString("ESyncOverviewColumn.localfolder")),
    /**
     * The size of the folder
     */
    SIZE(3, Translator.getString("DetailsView.Size")),
    /**
     * Date of last synchronization
     */
    LAST_COMPLETION(4, Translator.getString("ESyncOverviewColumn.lastcompletion")),
    /**
     * The progress during the syncronization (uploading, downloading)
     */
    UPLOAD_PROGRESS(5, Translator.getString("AbstractTransferItemFacade.4")),
    /**
     * The computer of the sync
     */
    COMPUTER(6, Translator.getString("ESyncOverviewColumn.computer")),
    /**
     * Synchronization interval
     */
    INTERVAL(7, Translator.getString("BackupPropertiesWindow.Interval")),
    /**
     * Date/time of next synchronisation
     */
    NEXT_SYNC(8, Translator.getString("BackupPropertiesWindow.NextSync")),
    /**
     * Sync Direction
     */
    DIRECTION(9,Translator.getString("BackupPropertiesWindow.Direction"));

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
