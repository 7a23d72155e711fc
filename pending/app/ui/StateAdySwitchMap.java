package app.ui;

class StateAdySwitchMap
{
    /**
     * ACCESSIBILITY_MAP numbers its cases differently from the other Accessibility tables, so the
     * two are not interchangeable.
     */
    static final int[] ACCESSIBILITY_MAP;
    static final int[] STATE_MAP = new int[ChangeType.values().length];

    static
    {
        try
        {
            // Each assignment is guarded so a constant absent at runtime leaves 0.
            STATE_MAP[ChangeType.TRANSFER_STATE.ordinal()] = 1;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            STATE_MAP[ChangeType.BACKUP_PROGRESS_CHANGED.ordinal()] = 2;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            STATE_MAP[ChangeType.GENERAL.ordinal()] = 3;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            STATE_MAP[ChangeType.DELETED.ordinal()] = 4;
        } catch (NoSuchFieldError ex)
        {
        }
        ACCESSIBILITY_MAP = new int[Accessibility.values().length];
        try
        {
            ACCESSIBILITY_MAP[Accessibility.COMPUTER.ordinal()] = 1;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            ACCESSIBILITY_MAP[Accessibility.LOCAL_FOLDER.ordinal()] = 2;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            ACCESSIBILITY_MAP[Accessibility.DIRECTION.ordinal()] = 3;
        } catch (NoSuchFieldError ex)
        {
        }
    }
}
