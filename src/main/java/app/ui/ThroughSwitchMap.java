/*
 * Maps the Through constants GROUP, PUBLIC and DIRECT to case numbers 1, 2 and 3 by ordinal; a
 * constant missing at run time leaves its slot 0.
 */
package app.ui;

import com.lanladex.roof.nas_config.Through;

class ThroughSwitchMap
{
    static final int[] map = new int[Through.values().length];

    static
    {
        try
        {
            map[Through.GROUP.ordinal()] = 1;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            map[Through.PUBLIC.ordinal()] = 2;
        } catch (NoSuchFieldError ex)
        {
        }
        try
        {
            map[Through.DIRECT.ordinal()] = 3;
        } catch (NoSuchFieldError ex)
        {
        }
    }
}
