/*
 * Builds a lookup table from each SyncOverviewColumn constant's ordinal to a fixed case number,
 * NAME as 1 through UPLOAD_PROGRESS as 10. Each assignment sits in its own try, so a constant
 * missing at run time raises a NoSuchFieldError that is swallowed, leaving that slot 0 while the
 * other entries are still filled.
 */
package app.ui;

class AdySwitchMap
{
    /**
     * Sized by the enum's current constant count, so every ordinal indexes in range; slots never
     * assigned stay 0, which matches none of the numbered cases.
     */
    static final int[] map = new int[SyncOverviewColumn.values().length];

    static
    {
        try
        {
            map[SyncOverviewColumn.NAME.ordinal()] = 1;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            map[SyncOverviewColumn.COMPUTER.ordinal()] = 2;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            map[SyncOverviewColumn.LOCAL_FOLDER.ordinal()] = 3;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            map[SyncOverviewColumn.LAST_COMPLETION.ordinal()] = 4;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            map[SyncOverviewColumn.INTERVAL.ordinal()] = 5;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            map[SyncOverviewColumn.NEXT_SYNC.ordinal()] = 6;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            map[SyncOverviewColumn.SIZE.ordinal()] = 7;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            map[SyncOverviewColumn.DIRECTION.ordinal()] = 8;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            map[SyncOverviewColumn.STATUS.ordinal()] = 9;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            map[SyncOverviewColumn.UPLOAD_PROGRESS.ordinal()] = 10;
        } catch (NoSuchFieldError ex)
        {
        }
    }
}
