package app.ui;

/**
 * Represents the indexing state of a single entry.
 */
public interface IndexRecord {

    /**
     * @return the slot number referenced by this entry
     */
    public int getSlot();

    /**
     * @return the entry this record belongs to
     */
    public ElementKey getEntry();

    /**
     * @return the file name of this entry
     */
    public FileName getName();

    /**
     * @return whether this entry has been marked as deleted
     */
    public boolean isDeleted();

    /**
     * @return the sequence number of this entry
     */
    public long getSequence();

    /**
     * @return the creation date of the item referred to by this entry
     */
    public long getCreationDate();

}
