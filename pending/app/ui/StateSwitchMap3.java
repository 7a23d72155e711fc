package app.ui;

class StateSwitchMap3
{

    /**
     * Two independent tables, one for ChangeType and one for Accessibility; unset entries are 0.
     */
    static final int[] accessibilityMap;
    static final int[] changeTypeMap = new int[ChangeType.values().length];

    static
    {
        try
        {
            changeTypeMap[ChangeType.GENERAL.ordinal()] = 1;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
        }
        try
        {
            changeTypeMap[ChangeType.DELETED.ordinal()] = 2;
        }
        catch (NoSuchFieldError localNoSuchFieldError1)
        {
        }
        // Sized to the Accessibility enum as loaded at runtime, like the table above.
        accessibilityMap = new int[Accessibility.values().length];
        try
        {
            accessibilityMap[Accessibility.NAME.ordinal()] = 1;
        }
        catch (NoSuchFieldError localNoSuchFieldError2)
        {
        }
        try
        {
            accessibilityMap[Accessibility.COMPUTER.ordinal()] = 2;
        }
        catch (NoSuchFieldError localNoSuchFieldError3)
        {
        }
        try
        {
            accessibilityMap[Accessibility.SIZE.ordinal()] = 3;
        }
        catch (NoSuchFieldError localNoSuchFieldError4)
        {
        }
    }
}
