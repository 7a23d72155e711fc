/*
 * Base for every menu entry built from a MenuAction. The static create method picks the concrete
 * subclass from the model's type. Subclasses supply the SWT item, and this class adds
 * enabled-state refresh and an image that is loaded lazily and released along with the item.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public abstract class MenuEntry implements DisposeListener, Refreshable2 {
    private final MenuAction source;
    /**
     * Null until getImage first obtains it, and set back to null when the item is disposed.
     */
    private ImageRef img;

    public MenuEntry(MenuAction source) {
        this.source = source;
    }

    protected Image getImage() {
        // At preference level 1, models whose isVisible2 is true get no image at all.
        if ((FacadeApplication.getService(Preferences.class).getLevel() == 1) && source.isVisible2())
            return null;
        // The image is obtained only once. A subclass must create its item before calling
        // getImage, because the dispose listener is attached through getMenuItem.
        if (img == null) {
            ImageSource is = source.getChildren();
            // A model without an image source yields null on every call, and no listener is added.
            if (is == null) return null;
            getMenuItem().addDisposeListener(this);
            img = is.obtain();
        }
        return img.getImage();
    }

    protected abstract MenuItem getMenuItem();

    public void refresh() {
        boolean b = source.isEnabled();
        getMenuItem().setEnabled(b);
    }

    /**
     * Dispatch order: MenuCommandModel becomes a GroupMenuEntry, NoOpAction a LeafMenuEntry, and
     * everything else goes to BaseMenuEntry.create2. A null model gives null.
     */
    public static MenuEntry create(Menu parent, MenuAction model, int mask) {
        if (model != null) {
            if (model instanceof MenuCommandModel)
                return new GroupMenuEntry(parent, (MenuCommandModel) model, mask);
            if (model instanceof NoOpAction)
                return new LeafMenuEntry((NoOpAction) model, parent);
            else return BaseMenuEntry.create2(parent, model, mask);
        }
        return null;
    }

    @Override
    public void widgetDisposed(DisposeEvent event) {
        // Releases the image along with the item, so it is not kept after the menu closes.
        if (img != null) {
            img.dispose();
            img = null;
        }
    }

}
