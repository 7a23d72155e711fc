/*
 * Contract for items that supply an SWT image and can be disposed.
 */
package app.ui;

import org.eclipse.swt.graphics.Image;

public abstract interface IconItem
{
    public abstract Image getIcon();

    public abstract void dispose();
}
