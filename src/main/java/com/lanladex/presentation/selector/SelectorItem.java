/*
 * Draws one clickable entry of a SelectorList as a custom-painted canvas showing an icon followed
 * by a title, with selection shown through font, icon, background and a focus border. The
 * constructor registers the entry with its list, takes the title and both icons from the
 * ConfigurablePage, and attaches disposers plus key, paint, traversal, focus and mouse listeners.
 * Painting picks icon and font from the list's selection, while computeSize and the focus border
 * use the hasFocus flag that select, deselect and setHasFocus maintain. The page's control is
 * built lazily by loadContent.
 */
package com.lanladex.presentation.selector;

import app.ui.FacadeApplication;
import app.ui.ItemMouseListener;
import app.ui.ConfigurablePage;
import app.ui.SelectorItemImageDisposer;
import app.ui.SelectorItemBadgeDisposer;
import app.ui.SelectorItemKeyFilter;
import app.ui.SelectorItemPaintListener;
import app.ui.SelectorItemFocusListener;
import app.ui.SelectorItemFocusListener2;
import app.ui.SelectorList;
import app.ui.FontRegistry;
import app.ui.ImageRef;
import app.ui.UserException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class SelectorItem<T extends Composite> extends Canvas {
    private final SelectorList<T> parentList;
    private final ConfigurablePage<T> itemSource;
    /**
     * Null until loadContent succeeds.
     */
    private T content;
    private String title;
    private ImageRef normalIcon;
    private ImageRef focusedIcon;
    /**
     * Set by select and setHasFocus, cleared by deselect and setHasFocus; it decides the focus
     * border and which icon computeSize measures.
     */
    private boolean hasFocus;

    public SelectorItem(SelectorList<T> parentList, ConfigurablePage<T> itemSource) {
        super(parentList.getItemsComposite(), SWT.NONE);
        this.parentList = parentList;
        setForeground(FacadeApplication.getRootApp().getTheme().getTextColor());
        parentList.addItem(this);
        this.itemSource = itemSource;
        // Each icon gets its own dispose listener, added right after that icon is obtained.
        this.normalIcon = itemSource.getPrimaryAction().obtain();
        addDisposeListener(new SelectorItemImageDisposer(this));
        this.focusedIcon = itemSource.getSecondaryAction().obtain();
        addDisposeListener(new SelectorItemBadgeDisposer(this));
        title = itemSource.getTitle();
        
        // create this components layout
        setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
        ((GridData)getLayoutData()).minimumWidth = 137;
        // Two-column grid for any children of the canvas; the minimum width of 137 keeps a narrow
        // list from squeezing the item.
        GridLayout gridLayout = new GridLayout(2, false);
        setLayout(gridLayout);
        
        
        addListener(SWT.KeyDown, new SelectorItemKeyFilter(this));
        addPaintListener(new SelectorItemPaintListener(this));
        this.addListener(SWT.Traverse, new SelectorItemFocusListener(this,parentList));
        SelectorItemFocusListener2 generic = new SelectorItemFocusListener2(this);
        addListener(SWT.FocusIn, generic);
        addListener(SWT.FocusOut, generic);
        
        // react to mouse clicks
        addListener(SWT.MouseDown, new ItemMouseListener(this,parentList));
    }

    private void paint(PaintEvent e) {
        // all of these props are reused when drawing, they need to be restored
        // afterwards
        final GC gc = e.gc;
        Rectangle bounds = this.getClientArea();
        if (bounds.width == 0 || bounds.height == 0) {
            // nothing to paint on an empty area
            return;
        }
        final Font initialFont = gc.getFont();
        final Color initialForeground = gc.getForeground();
        
        // paint me
        final int textX = 20;
        final Image imageToUse;
        // Selection comes from the list rather than hasFocus: a selected item uses the selected
        // font and focusedIcon.
        if (parentList.isSelected(this)) {
            gc.setFont(FontRegistry.getInstance().getSelectedFont());
            imageToUse = this.focusedIcon.getImage();
        } else {
            gc.setFont(FontRegistry.getInstance().getSystemFont());
            imageToUse = this.normalIcon.getImage();
        }
        Rectangle iconBounds = imageToUse.getBounds();
        final int textY = bounds.y + (bounds.height - iconBounds.height) / 2;
        // The icon is drawn at x = textX, regardless of bounds.x, and is centred vertically, so a
        // 40 pixel high area and a 16 pixel icon give y = bounds.y + 12.
        gc.drawImage(imageToUse, textX, textY);
        
        Point textExtent = gc.stringExtent(title);
        // The title starts 10 pixels to the right of the icon: with bounds.x 0 and a 16 pixel
        // icon, imageX = 0 + 20 + 10 + 16 = 46.
        int imageX = bounds.x + textX + 10 + iconBounds.width;
        int imageY = bounds.y + (bounds.height - textExtent.y) / 2;
        gc.drawText(title, imageX, imageY);
        
        // clean up
        gc.setFont(initialFont);
        gc.setForeground(initialForeground);

        // draw the focus border if i have focus
        if (hasFocus) {
            Rectangle focusRectangle = this.getClientArea();
            // The border uses the widget's foreground colour and covers the whole client area from
            // 0,0.
            gc.setForeground(this.getForeground());
            gc.drawFocus(
                    0,
                    0,
                    focusRectangle.width,
                    focusRectangle.height);
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * Ignores wHint and hHint and measures the title in the selected font whatever the state; gaps
     * of 20 go before, between and after text and icon, and 10 above and below the taller part, so
     * a 60 by 15 title and a 16 by 16 icon give 136 by 36.
     */
    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        checkWidget();
        GC gc = new GC(this);
        // treat the text
        gc.setFont(FontRegistry.getInstance().getSelectedFont());
        Point textExtent = gc.stringExtent(this.title);
        // The GC holds a native resource, so it is disposed as soon as the text is measured.
        gc.dispose();
        // choose the bounds to use
        final Rectangle imageBounds;
        if (hasFocus) {
            imageBounds = this.focusedIcon.getImage().getBounds();
        } else {
            imageBounds = this.normalIcon.getImage().getBounds();
        }
        Point imageSize = new Point(imageBounds.width, imageBounds.height);
        int width = 20 + textExtent.x + 20 + imageSize.x + 20;
        int height = 10 + Math.max(textExtent.y, imageSize.y) + 10;
        return new Point(width, height);
    }

    public void deselect() {
        // Takes the items composite's background so the row blends back into the list.
        this.setBackground(this.parentList.getItemsComposite().getBackground());
        hasFocus = false;
    }

    public boolean hasContent() {
        return content != null;
    }

    public void loadContent(Composite parent) throws UserException {
        // Content is created at most once. Later calls do nothing, and a UserException leaves
        // content null so the next call tries again.
        if (content == null) {
            content = itemSource.createControl(parent);
        }
    }

    public T getContent() {
        return content;
    }

    public void select() {
        // hasFocus is set before setFocus, so the flag is already true when focus events fire.
        hasFocus = true;
        this.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
        this.setFocus();
    }

    /**
     * Static accessors let the listener and disposer classes reach private state; each setter
     * returns the value it stores.
     */
    public static ImageRef getNormalIcon(SelectorItem item) {
        return item.normalIcon;
    }

    public static ImageRef setNormalIcon(SelectorItem item, ImageRef normalIcon) {
        item.normalIcon = normalIcon;
        return normalIcon;
    }

    public static ImageRef getFocusedIcon(SelectorItem item) {
        return item.focusedIcon;
    }

    public static ImageRef setFocusedIcon(SelectorItem item, ImageRef focusedIcon) {
        item.focusedIcon = focusedIcon;
        return focusedIcon;
    }

    /**
     * Entry point for the paint listener into the private paint method.
     */
    public static void paintItem(SelectorItem item, PaintEvent e) {
        item.paint(e);
    }

    public static boolean setHasFocus(SelectorItem item, boolean hasFocus) {
        item.hasFocus = hasFocus;
        return hasFocus;
    }
}
