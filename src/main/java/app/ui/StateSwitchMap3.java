/*
 * Two ordinal-to-case tables built at class load: changeTypeMap maps Category GENERAL to 1 and
 * DELETED to 2, and accessibilityMap maps the SyncOverviewColumn constants NAME, COMPUTER and SIZE
 * to 1, 2 and 3. Each write is wrapped, so a NoSuchFieldError leaves that slot 0; unlisted
 * constants are 0 too.
 */
package app.ui;

class StateSwitchMap3
{

    static final int[] accessibilityMap;
    static final int[] changeTypeMap = new int[Category.values().length];

    static
    {
        try
        {
            changeTypeMap[Category.GENERAL.ordinal()] = 1;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            changeTypeMap[Category.DELETED.ordinal()] = 2;
        }
        catch (NoSuchFieldError ex)
        {
        }
        accessibilityMap = new int[SyncOverviewColumn.values().length];
        try
        {
            accessibilityMap[SyncOverviewColumn.NAME.ordinal()] = 1;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            accessibilityMap[SyncOverviewColumn.COMPUTER.ordinal()] = 2;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            accessibilityMap[SyncOverviewColumn.SIZE.ordinal()] = 3;
        }
        catch (NoSuchFieldError ex)
        {
        }
    }
}
