package app.ui;

/**
 * Implementations report a percent of -1 when no transfer is tracked or nothing is left.
 */
public interface TransferItem3
{
    /**
     * Does this transfer have an active upload?
     */
    public boolean isUploading();

    /**
     * Current completion in percent (0 - 100), or -1.
     */
    public byte getPercent();

    /**
     * Does this transfer have an active download?
     */
    public boolean isDownloading();

    /**
     * Are there no transfers?
     */
    public boolean isEmpty();

    /**
     * Returns the individual transfers this transfer contains.
     */
    public Task3[] getTransfers();
}
