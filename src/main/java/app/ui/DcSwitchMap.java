/*
 * Maps each Interval constant's ordinal to a switch case number, MINUTE as 1 through MONTH as 5,
 * built once at class load.
 */
package app.ui;

class DcSwitchMap
{
    static final int[] map = new int[Interval.values().length];

    static
    {
        // Each try catches NoSuchFieldError, so a missing constant leaves its slot 0 without
        // stopping the rest.
        try
        {
            map[Interval.MINUTE.ordinal()] = 1;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            map[Interval.HOUR.ordinal()] = 2;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            map[Interval.DAY.ordinal()] = 3;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            map[Interval.WEEK.ordinal()] = 4;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            map[Interval.MONTH.ordinal()] = 5;
        } catch (NoSuchFieldError ex)
        {
        }
    }
}
