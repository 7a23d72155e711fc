/*
 * Holds two ordinal-to-case tables filled at class load: STATE_MAP numbers four Category constants
 * 1 to 4, and ACCESSIBILITY_MAP numbers the COMPUTER, LOCAL_FOLDER and DIRECTION columns 1 to 3.
 * Every assignment catches NoSuchFieldError, so a missing constant leaves its slot 0.
 */
package app.ui;

class StateAdySwitchMap
{
    static final int[] ACCESSIBILITY_MAP;
    static final int[] STATE_MAP = new int[Category.values().length];

    static
    {
        try
        {
            STATE_MAP[Category.TRANSFER_STATE.ordinal()] = 1;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            STATE_MAP[Category.BACKUP_PROGRESS_CHANGED.ordinal()] = 2;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            STATE_MAP[Category.GENERAL.ordinal()] = 3;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            STATE_MAP[Category.DELETED.ordinal()] = 4;
        } catch (NoSuchFieldError ex)
        {
        }
        // As a blank final, this must be assigned exactly once in this static block before its
        // entries are written; columns not listed keep 0.
        ACCESSIBILITY_MAP = new int[SyncOverviewColumn.values().length];
        try
        {
            ACCESSIBILITY_MAP[SyncOverviewColumn.COMPUTER.ordinal()] = 1;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            ACCESSIBILITY_MAP[SyncOverviewColumn.LOCAL_FOLDER.ordinal()] = 2;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            ACCESSIBILITY_MAP[SyncOverviewColumn.DIRECTION.ordinal()] = 3;
        } catch (NoSuchFieldError ex)
        {
        }
    }
}
