package app.ui;

class AdySwitchMap
{
    /**
     * Maps Accessibility ordinals to case numbers 1 to 10; unlisted or missing constants stay 0.
     */
    static final int[] map = new int[Accessibility.values().length];

    static
    {
        try
        {
            // Each lookup is separately guarded so one absent constant does not stop the rest.
            map[Accessibility.NAME.ordinal()] = 1;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            map[Accessibility.COMPUTER.ordinal()] = 2;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            map[Accessibility.LOCAL_FOLDER.ordinal()] = 3;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            map[Accessibility.LAST_COMPLETION.ordinal()] = 4;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            map[Accessibility.INTERVAL.ordinal()] = 5;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            map[Accessibility.NEXT_SYNC.ordinal()] = 6;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            map[Accessibility.SIZE.ordinal()] = 7;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            map[Accessibility.DIRECTION.ordinal()] = 8;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            map[Accessibility.STATUS.ordinal()] = 9;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            map[Accessibility.UPLOAD_PROGRESS.ordinal()] = 10;
        } catch (NoSuchFieldError ex)
        {
        }
    }
}
