/*
 * Reports that an item does not fit in the remaining storage. It carries either a message naming
 * the attempted size and the free space, formatted by Formatter, or a generic message, and it can
 * also be rebuilt from a buffer.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Thrown when there is no room for a file
 */
public class StorageQuotaException extends SerializableException
{
    public StorageQuotaException(long thisSize, long billRemaining)
    {
        super("Not enough free storage space. You have tried "
            + "to insert an item of size " + Formatter.formatSize(thisSize) + " but there is "
            + "only " + Formatter.formatSize(billRemaining) + " of free space left.");
    }

    public StorageQuotaException()
    {
        super("There is no more storage space available.");
    }

    /**
     * Constructor from Buffer.
     */
    public StorageQuotaException(ByteBuffer buffer)
    {
        super(buffer);
    }

    @Override
    public short getType()
    {
        return 5806;
    }

    @Override
    public String getLocalizedMessage()
    {
        // Always returns the same localized title, whatever message the constructor built.
        return Messages.getString("Error.QuotaExceededException.Title");
    }
}
