/*
 * A filter that, on top of name equality, accepts a record only when its fixed timestamp falls in
 * the window from the record's creation date up to its sequence. Unlike the base filter it does
 * not check the deleted flag. withinWindow is also used by VersionedItemMap to prune versions.
 */
package app.ui;

public class TimedItemFilter extends ItemFilter2
    {
    private long timestamp;

    public TimedItemFilter(FileName key, long timestamp)
        {
        super(key);
        this.timestamp = timestamp;
        }

    @Override
    public boolean matches(IndexRecord changeRecord)
        {
        if (!getKey().equals(changeRecord.getName()))
            return false;
        return withinWindow(changeRecord.getCreationDate(), changeRecord.getSequence(), this.timestamp);
        }

    /**
     * True when any commit time lies in the half-open range from timestamp to expiryTime: with
     * timestamp 10 and expiry 20, a commit at 10 matches and one at 20 does not. No commit times
     * gives false.
     */
    public static boolean withinWindow(long timestamp, long expiryTime, long... commitTimes)
        {
        for (long snapTime : commitTimes)
            {
            if (snapTime == Long.MAX_VALUE && expiryTime == Long.MAX_VALUE)
                // open-ended range matches an open-ended commit time
                return true;

            if (timestamp <= snapTime && snapTime < expiryTime)
                return true;
            }

        return false;
        }
    }
