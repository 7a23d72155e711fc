/*
 * Static helpers that build SWT widgets with the application's system font, theme colours and
 * preference-driven behaviour, and that place, centre and size shells on a monitor. Several
 * builders assume the parent uses a GridLayout, and they attach GridData that later helpers cast
 * back and adjust. Text creation reads preferences to emulate read-only or to add select-all
 * through key listeners. Anchor labels combine a clipped, drawn arrow image with listeners that
 * reposition it and free its resources on disposal.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WidgetFactory {

    private static final Logger log = LoggerFactory.getLogger(WidgetFactory.class);

    @Deprecated
    public static Label createFillLabel(Composite parent, boolean text) {
        Label label = WidgetFactory.createLabel(parent, SWT.NONE);
        // Spans every column of the parent's grid and fills in both directions; the text flag is
        // passed as the vertical grab. The parent's layout must be a GridLayout, or the cast
        // throws ClassCastException.
        label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, text, ((GridLayout) parent.getLayout()).numColumns, 1));
        return label;

    }

    @Deprecated
    public static Label createFillLabelWithHeight(Composite parent, boolean text, int height) {
        // Relies on createFillLabel having attached a GridData, which the next statement casts and
        // gives a fixed heightHint.
        Label filler = WidgetFactory.createFillLabel(parent, text);
        ((GridData) filler.getLayoutData()).heightHint = height;
        return filler;
    }

    @Deprecated
    public static Group createGroup(Composite parent, String title) {
        Group group = new Group(parent, SWT.SHADOW_ETCHED_IN);
        group.setText(title);

        GridLayout gl = new GridLayout();
        group.setLayout(gl);

        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return group;
    }

    /**
     * Reads three preferences up front: a border level, whether read-only is emulated, and whether
     * select-all is added.
     */
    public static Text createText(Composite parent, int style) {
        byte borderMode = FacadeApplication.getService(Preferences.class).getLevel();
        boolean useReadOnlyWorkaround = FacadeApplication.getService(Preferences.class).useReadOnlyWorkaround();
        boolean useSelectAll = FacadeApplication.getService(Preferences.class).isSelectAllEnabled();

        boolean readOnly = (style & SWT.READ_ONLY) != 0;
        boolean hasBorder = (style & SWT.BORDER) != 0;

        // Emulation applies only to read-only requests, and only when the workaround preference is
        // on. Because the flag is known to be set inside the branch, the XOR always clears it
        // rather than toggling it on.
        boolean emulateReadOnly = (useReadOnlyWorkaround && readOnly);
        boolean addSelectAll = useSelectAll;
        if (emulateReadOnly) {
            // read-only is emulated by a key filter, so strip the flag from the widget
            style = style ^ SWT.READ_ONLY;
        }

        Text text = new Text(parent, style);
        // Level 2 greys only bordered read-only fields, and level 1 greys every read-only field;
        // other levels grey nothing. Both flags come from the caller's style, not from the
        // possibly stripped one.
        if ((borderMode == 2 && readOnly && hasBorder) || (borderMode == 1 && readOnly)) {
            text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
        }
        // Runs after the grey step, so a borderless field always ends up with the parent's
        // background, even when level 1 greyed it just before.
        if (!hasBorder) {
            text.setBackground(parent.getBackground());
        }

        if (addSelectAll) {
            text.addKeyListener(new SelectAllKeyListener(text));
        }
        // With emulation the widget itself is editable, so this filter is what stops typing; only
        // the copy shortcut passes.
        if (emulateReadOnly) {
            text.addKeyListener(new ReadOnlyKeyFilter());
        }
        text.setFont(FontRegistry.getInstance().getSystemFont());
        return text;
    }

    @Deprecated
    public static Text createLabeledText(Composite parent, String title, String placeHolder, int horizontalSpan, int style) {
        // Uses one grid cell for the escaped title label and horizontalSpan cells for the bordered
        // text.
        WidgetFactory.createTextLabel(parent, title);

        return createTextWithValue(parent, placeHolder, horizontalSpan, style);
    }

    @Deprecated
    public static Label createLabeledLabel(Composite parent, String title, String value, int horizontalSpan) {
        // Puts the title label in one cell, then the value label across horizontalSpan cells,
        // grabbing spare width; a null value shows as empty text.
        WidgetFactory.createTextLabel(parent, title);

        return createAlignedLabel(parent, value, 1, horizontalSpan, true);
    }

    @Deprecated
    public static Text createTextWithValue(Composite parent, String value, int horizontalSpan, int style) {
        // BORDER is always added. If the caller already passes SWT.BORDER in style, the border is
        // kept.
        Text text = createText(parent, SWT.BORDER | style);
        // A null value leaves the field empty instead of being passed to setText.
        if (value != null) {
            text.setText(value);
        }
        // Fills its cells horizontally, centres vertically and grabs spare width, so the field
        // stretches with the parent; the parent must use a GridLayout.
        GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
        layoutData.grabExcessHorizontalSpace = true;
        layoutData.horizontalSpan = horizontalSpan;

        text.setLayoutData(layoutData);
        return text;
    }

    public static DateTime createDateTime(Composite parent, int style) {
        DateTime dateTime = new DateTime(parent, style);
        dateTime.setFont(FontRegistry.getInstance().getSystemFont());
        return dateTime;
    }

    public static Link createLink(Composite parent, int style) {
        Link link;
        link = new Link(parent, style);
        link.setFont(FontRegistry.getInstance().getSystemFont());
        return link;
    }

    @Deprecated
    public static Link createLinkWithText(Composite parent, String title) {
        Link link = WidgetFactory.createLink(parent, SWT.NONE);
        link.setText(title);
        link.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        return link;
    }

    public static Label createLabel(Composite parent, int style) {
        Label label = new Label(parent, style);
        label.setFont(FontRegistry.getInstance().getSystemFont());
        return label;
    }

    public static Label createIconLabel(Composite parent, String icon, int style) {
        Label label = new Label(parent, style);
        // The label owns the obtained handle and releases it through a dispose listener, so the
        // image lives exactly as long as the label.
        ImageRef handle = new ResourceIcon(icon).obtain();
        label.setImage(handle.getImage());
        label.addDisposeListener(new DisposeHandleListener(handle));
        return label;
    }

    @Deprecated
    public static Label createTextLabel(Composite parent, String title) {
        Label label = WidgetFactory.createLabel(parent, SWT.NONE);
        // Ampersands are doubled so they show literally; the emphasized and wrapped labels set
        // their text unescaped.
        label.setText(escapeMnemonics(title));
        label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        return label;
    }

    @Deprecated
    public static Label createImageLabel(Composite parent, Image image) {
        Label label = WidgetFactory.createLabel(parent, SWT.NONE);
        label.setImage(image);
        label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
        return label;
    }

    @Deprecated
    public static Label createEmphasizedLabel(Composite parent, String title, boolean bold) {
        Label label = WidgetFactory.createLabel(parent, SWT.NONE);
        label.setText(title);
        if (bold) {
            label.setFont(FontRegistry.getInstance().getBoldFont());
        }
        return label;
    }

    public static String escapeMnemonics(String text) {
        // SWT treats a single ampersand as a mnemonic marker, so each one is doubled: "Save &
        // Exit" becomes "Save && Exit". A null text throws NullPointerException.
        return text.replace("&", "&&");
    }

    @Deprecated
    public static Label createWrappedLabel(Composite parent, String value) {
        Label label = WidgetFactory.createLabel(parent, SWT.WRAP);
        label.setText(value);
        GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
        layoutData.grabExcessHorizontalSpace = true;
        label.setLayoutData(layoutData);
        return label;
    }

    @Deprecated
    public static Label createAlignedLabel(Composite parent, String value, int horizontalAlignment, int horizontalSpan, boolean grabExcessHorizontalSpace) {
        Label label = WidgetFactory.createLabel(parent, SWT.NONE);
        // SWT's Label.setText rejects null, so null becomes empty text.
        if (value == null) {
            value = "";
        }
        label.setText(value);
        GridData layoutData = new GridData(horizontalAlignment, SWT.CENTER, false, false);
        layoutData.grabExcessHorizontalSpace = grabExcessHorizontalSpace;
        layoutData.horizontalSpan = horizontalSpan;
        label.setLayoutData(layoutData);
        return label;
    }

    @Deprecated
    public static Label createEmptyLabel(Composite parent) {
        return new Label(parent, SWT.NONE);
    }

    public static void layoutComposite(Composite composite) {
        // With both flags true, layout caches are flushed and every descendant composite is laid
        // out, not only the direct children.
        composite.layout(true, true);
    }

    public static Table createTable(Composite parent, int style) {
        Table table = new Table(parent, style);
        table.setFont(FontRegistry.getInstance().getSystemFont());
        // Tables and trees take the root application's theme colours, whereas the other builders
        // set only the font.
        table.setBackground(FacadeApplication.getRootApp().getTheme().getBackgroundColor());
        table.setForeground(FacadeApplication.getRootApp().getTheme().getForegroundColor());
        return table;
    }

    public static Tree createTree(Composite parent, int style) {
        Tree tree = new Tree(parent, style);
        tree.setFont(FontRegistry.getInstance().getSystemFont());
        tree.setBackground(FacadeApplication.getRootApp().getTheme().getBackgroundColor());
        tree.setForeground(FacadeApplication.getRootApp().getTheme().getForegroundColor());
        return tree;
    }

    @Deprecated
    public static Button createButton(Composite parent, String title, int style) {
        Button button = WidgetFactory.createLaidOutButton(parent, style);

        button.setText(title);
        // The width hint is the preferred width with a 76-pixel floor: a 50-pixel preference
        // becomes 76, and a 120-pixel one stays 120. It is computed after setText so the title's
        // width counts.
        Point size = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        ((GridData) button.getLayoutData()).widthHint = Math.max(76, size.x);

        return button;
    }

    public static Button createPlainButton(Composite parent, int style) {
        Button button = new Button(parent, style);
        button.setFont(FontRegistry.getInstance().getSystemFont());
        return button;
    }

    @Deprecated
    public static Button createLaidOutButton(Composite parent, int style) {
        Button button = new Button(parent, style);
        // Begin-aligned and not grabbing space; the other button builders cast and adjust this
        // GridData.
        button.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        button.setFont(FontRegistry.getInstance().getSystemFont());
        return button;
    }

    @Deprecated
    public static Button createButtonWithAction(Composite parent, String title, SelectionAdapter action) {
        return createButtonWithListener(parent, title, SWT.END, action);
    }

    @Deprecated
    public static Button createButtonWithListener(Composite parent, String title, int pos, SelectionListener action) {
        Button button = WidgetFactory.createLaidOutButton(parent, SWT.PUSH);
        ((GridData) button.getLayoutData()).horizontalAlignment = pos;
        button.setText(title);
        // Applies the same 76-pixel floor as createButton, computed after the text is set.
        Point size = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        ((GridData) button.getLayoutData()).widthHint = Math.max(76, size.x);
        button.addSelectionListener(action);
        return button;
    }

    public static int computeButtonWidth(Button button) {
        return Math.max(76, button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
    }

    public static InfoDialog createPopup(final Shell parent, final ImageSource img, final String message) {
        return WidgetFactory.createPopupWithFlag(parent, img, message, true);
    }

    public static InfoDialog createPopupWithFlag(final Shell parent, final ImageSource img, final String message, final boolean modal) {
        return new InfoDialog(parent, img, message, SWT.NONE, modal);
    }

    @Deprecated
    public static void setWaitCursor(final Shell shell) {
        // The system cursor belongs to the display, so clearing it later needs no disposal.
        Cursor cursor = shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
        shell.setCursor(cursor);
    }

    @Deprecated
    public static void clearWaitCursor(final Shell shell) {
        // The shell may have been closed while the wait cursor was showing, and setCursor on a
        // disposed shell would throw.
        if (!shell.isDisposed()) {
            shell.setCursor(null);
        }
    }

    public static Combo createCombo(Composite parent, int style) {
        Combo combo = new Combo(parent, style);
        combo.setFont(FontRegistry.getInstance().getSystemFont());
        return combo;
    }

    @Deprecated
    public static Combo createComboWithItems(Composite parent, String[] items, int selectionIndex, int horizontalSpan, int style) {
        Combo combo = WidgetFactory.createCombo(parent, style);
        GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
        layoutData.grabExcessHorizontalSpace = true;
        layoutData.horizontalSpan = horizontalSpan;
        combo.setLayoutData(layoutData);
        combo.setItems(items);
        combo.select(selectionIndex);
        return combo;
    }

    @Deprecated
    public static Label createSeparator(Composite parent) {
        Label result = WidgetFactory.createLabel(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        // Fills horizontally across every column of the parent's GridLayout, so the line runs the
        // full width.
        GridData layoutData = new GridData(SWT.FILL, SWT.TOP, true, false);
        layoutData.grabExcessHorizontalSpace = true;
        layoutData.horizontalSpan = ((GridLayout) parent.getLayout()).numColumns;
        result.setLayoutData(layoutData);
        return result;
    }

    @Deprecated
    public static Button createCheckbox(Composite parent, boolean value, String title, int horizontalSpan) {
        // Creates a checkbox with left-aligned text; the span and fill below override the default
        // layout data, and a null title leaves it without text.
        Button result = WidgetFactory.createLaidOutButton(parent, SWT.CHECK | SWT.LEFT);
        ((GridData) result.getLayoutData()).horizontalSpan = horizontalSpan;
        ((GridData) result.getLayoutData()).horizontalAlignment = GridData.FILL;
        if (title != null) {
            result.setText(title);
        }
        result.setSelection(value);
        return result;
    }

    public static void centerOver(final Composite parentShell, final Composite shell) {
        centerOverWithOffset(parentShell, shell, 0);
    }

    /**
     * Centres shell over parentShell, then clamps it into the parent monitor's client area with a
     * 10-pixel margin. A null parent leaves the shell where it is.
     */
    private static void centerOverWithOffset(final Composite parentShell, final Composite shell, final int offsetY) {
        if (parentShell != null) {

            Monitor monitor = parentShell.getMonitor();
            Rectangle mArea = monitor.getClientArea();

            // retrieve and compute parent location and dimensions
            Rectangle bounds = parentShell.getBounds();
            // A positive offsetY enlarges the height used for centring, which moves the target
            // centre down by offsetY / 2; an offset of 40 moves it 20 pixels.
            bounds.height += offsetY;
            int centerX = bounds.x + (bounds.width / 2);
            int centerY = bounds.y + (bounds.height / 2);

            // compute new location and correct it regarding display
            Point dialogSize = shell.getSize();
            // Example: a parent at (100, 100) sized 800x600 centres at (500, 400), so a 300x200
            // shell lands at (350, 300) before clamping.
            int newX = centerX - (dialogSize.x / 2);
            int newY = centerY - (dialogSize.y / 2);
            Point desiredLocation = new Point(newX, newY);
            desiredLocation = clampToArea(mArea, desiredLocation, dialogSize, 10);

            shell.setLocation(desiredLocation);
        }
    }

    /**
     * Pulls location back inside area, placing any edge that overflows minimumBuffer pixels
     * inside. The right and bottom checks run after the left and top ones, so a shell larger than
     * the area ends up aligned to the far edge minus the buffer and can still stick out on the
     * near side.
     */
    private static Point clampToArea(Rectangle area, Point location, Point size, int minimumBuffer) {
        int x = location.x;
        int y = location.y;
        // correct x
        if (x < area.x) {
            x = area.x + minimumBuffer;
        }

        // Example with area x 0, width 1920 and shell width 400: x -50 becomes 10, and x 1600
        // (ending at 2000) becomes 1920 - 400 - 10 = 1510.
        if (x + size.x > area.x + area.width) {
            x = area.x + area.width - size.x - minimumBuffer;
        }

        // correct y
        if (y < area.y) {
            y = area.y + minimumBuffer;
        }

        if (y + size.y > area.y + area.height) {
            y = area.y + area.height - size.y - minimumBuffer;
        }

        return new Point(x, y);
    }

    public static void positionShell(final Shell shell) {
        // Top-level shells centre on their monitor, and child shells centre over their parent.
        if (shell.getParent() == null) {
            centerOnMonitor(shell);
        } else {
            WidgetFactory.centerOver(shell.getParent(), shell);
        }
    }

    /**
     * Centres the shell in its monitor's client area. Negative origins are trimmed to zero first,
     * and very wide or portrait areas are limited to a 4:3 box at their top-left.
     */
    public static void centerOnMonitor(final Shell shell) {
        final Point size = shell.getSize();
        final Rectangle mArea = shell.getMonitor().getClientArea();
        // The part of the area at negative coordinates is dropped: x -100 with width 1920 becomes
        // x 0 with width 1820.
        if (mArea.x < 0) {
            mArea.width += mArea.x;
            mArea.x = 0;
        }
        if (mArea.y < 0) {
            mArea.height += mArea.y;
            mArea.y = 0;
        }
        // Applies when the area is at least twice as wide as it is high, or taller than it is
        // wide. For 3840x1080 the width becomes min(3840, 1440) = 1440 and the height stays 1080,
        // so the shell centres in the leftmost 1440 pixels. For a portrait 1080x1920 area, the
        // width stays 1080 and the height becomes 810.
        if ((mArea.width >= 2 * mArea.height) || (mArea.height > mArea.width)) {
            mArea.width = Math.min(mArea.width, (4 * mArea.height) / 3);
            mArea.height = Math.min(mArea.height, (3 * mArea.width) / 4);
        }

        // The offsets go negative when the shell is larger than the area, which places it above or
        // left of the area's origin; nothing clamps this.
        final int yOff = (mArea.height - size.y) / 2;
        final int xOff = (mArea.width - size.x) / 2;

        shell.setLocation(mArea.x + xOff, mArea.y + yOff);
    }

    public static void blockUntilDisposed(final Shell shell) {
        // Runs the display's event loop on the calling thread until the shell is disposed,
        // sleeping while no events wait. It must be called on the display's UI thread.
        while (!shell.isDisposed()) {
            if (!shell.getDisplay().readAndDispatch()) {
                shell.getDisplay().sleep();
            }
        }
    }

    public static Font createFont(Control control, int style, int size) {
        return FontRegistry.deriveFont(control.getFont(), style, size);
    }

    public static void showMenu(MenuAction[] actions) {
        // An index of -1 selects no default item.
        showMenuWithDefault(actions, -1);
    }

    public static void showMenuWithDefault(MenuAction[] actions, int defaultIndex) {
        // A null or empty array shows nothing.
        if (actions != null && actions.length > 0) {
            PopupMenu menu;
            // The first action's type alone picks the menu kind; for recent-item menus the default
            // index is ignored.
            if (actions[0] instanceof RecentItemAction) {
                menu = new PopupMenu(actions, 32);
            } else {
                menu = new PopupMenu(actions, SWT.POP_UP);
                // Out-of-range indices are skipped rather than passed to getItem, which would
                // throw.
                if (defaultIndex > -1 && defaultIndex < actions.length) {
                    Menu swtMenu = menu.getMenu();
                    swtMenu.setDefaultItem(swtMenu.getItem(defaultIndex));
                }
            }
            menu.show();
        }
    }

    public static void showTrayMenu(Display display, NoticeInfo notice) {
        ToolTipNotifier tipNotifier = new ToolTipNotifier(display.getSystemTray(), notice);
        tipNotifier.show();
    }

    /**
     * Builds an 8x31 arrow label beside widget. The region clips the label to the arrow's outline,
     * the image holds the drawn arrow, and both are freed when the label is disposed. The label is
     * kept out of layout and drawn on top, and a control listener positions it whenever the widget
     * moves or resizes.
     */
    private static void createAnchorLabel(Control widget, Composite anchorParent, MenuAction source, String toolTip, VisibilityState stateSource, boolean visibleWhen, int direction) {
        final Label anchor = new Label(anchorParent, SWT.NONE);
        Region anchorRegion = new Region();
        if ((direction & SWT.LEFT) == SWT.LEFT) {
            anchorRegion.add(new int[] { 7, 0, 0, 14, 0, 16, 7, 30 });
        } else {
            anchorRegion.add(new int[] { 0, 0, 7, 14, 7, 16, 0, 30 });
        }
        anchor.setRegion(anchorRegion);
        anchor.setToolTipText(toolTip);
        Image anchorImage = new Image(anchor.getDisplay(), 8, 31);
        // The GC is disposed right after drawing; the image itself stays alive until
        // ImageRegionDisposer runs.
        GC gc = new GC(anchorImage);
        drawArrow(gc, 0, 0, direction);
        gc.dispose();
        anchor.setImage(anchorImage);
        anchor.addDisposeListener(new ImageRegionDisposer(anchorImage, anchorRegion));
        GridData data = new GridData(SWT.FILL, SWT.FILL, false, false);
        // don't use space for this control
        data.exclude = true;
        anchor.setLayoutData(data);
        // Raises the label to the top of its siblings' z-order so it draws over the widget.
        anchor.moveAbove(null);
        // No bounds are set here, so the arrow gets its position only when the widget first moves
        // or resizes.
        widget.addControlListener(new AnchorPositionListener(stateSource, visibleWhen, source, anchor, widget, direction));
        anchor.addMouseListener(new TooltipMouseListener(stateSource, visibleWhen, source));
    }

    public static void addAnchorLabel(Control widget, MenuAction source, String toolTip, VisibilityState stateSource, boolean visibleWhen, int direction) {
        // The anchor must be a sibling of widget, because the bounds from widget.getBounds() are
        // in the parent's coordinates.
        Composite anchorParent = widget.getParent();
        WidgetFactory.createAnchorLabel(widget, anchorParent, source, toolTip, stateSource, visibleWhen, direction);
    }

    /**
     * Draws a small arrow at (x, y) with a widget-background fill and a shadow outline, then
     * restores the GC's colours, line attributes and antialias setting.
     */
    public static void drawArrow(GC gc, int x, int y, int direction) {
        Color background = gc.getBackground();
        Color foreground = gc.getForeground();
        LineAttributes attributes = gc.getLineAttributes();
        int oldAntiAlias = gc.getAntialias();

        gc.setBackground(gc.getDevice().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        try {
            // try to change the anti alias settings and
            // attributes. Might not be available on the
            // current platform.
            gc.setAntialias(SWT.ON);
            gc.setLineAttributes(new LineAttributes(1.4f));
        }
        catch (SWTException ex) {
        }
        // TOP is tested before BOTTOM, and BOTTOM before LEFT, so combined flags resolve in that
        // order; when none is set, the arrow points right. The TOP and BOTTOM shapes are 30 wide
        // and about 8 high, and the side shapes are 8 wide and 30 high.
        if ((direction & SWT.TOP) == SWT.TOP) {
            gc.fillPolygon(new int[] { x + 0, y + 8, x + 14, y + 1, x + 16, y + 1, x + 29, y + 8 });
            gc.drawLine(x + 1, y + 8, x + 14, y + 1);
            gc.drawLine(x + 14, y + 1, x + 16, y + 1);
            gc.drawLine(x + 16, y + 1, x + 29, y + 8);
        } else if ((direction & SWT.BOTTOM) == SWT.BOTTOM) {
            gc.fillPolygon(new int[] { x + 0, y + 0, x + 14, y + 6, x + 16, y + 6, x + 29, y + 0 });
            gc.drawLine(x + 1, y + 0, x + 14, y + 6);
            gc.drawLine(x + 14, y + 6, x + 16, y + 6);
            gc.drawLine(x + 16, y + 6, x + 29, y + 0);
        } else if ((direction & SWT.LEFT) == SWT.LEFT) {
            gc.fillPolygon(new int[] { x + 7, y + 1, x + 0, y + 14, x + 0, y + 16, x + 7, y + 29 });
            gc.drawLine(x + 7, y + 1, x + 0, y + 14);
            gc.drawLine(x + 0, y + 14, x + 0, y + 16);
            gc.drawLine(x + 0, y + 15, x + 7, y + 29);
        } else {
            gc.fillPolygon(new int[] { x + 0, y + 0, x + 6, y + 14, x + 6, y + 16, x + 0, y + 29 });
            gc.drawLine(x + 0, y + 1, x + 6, y + 14);
            gc.drawLine(x + 6, y + 14, x + 6, y + 16);
            gc.drawLine(x + 6, y + 15, x + 0, y + 29);
        }
        // Restoring is guarded the same way; the colours are reset outside the try, so they come
        // back even if it throws.
        try {
            gc.setAntialias(oldAntiAlias);
            gc.setLineAttributes(attributes);
        }
        catch (SWTException ex) {

        }
        gc.setBackground(background);
        gc.setForeground(foreground);

    }

    /**
     * Opens a resizable modal dialog with a read-only multi-line text and a Close button, centred
     * over parent. It returns the text so the caller can fill it, and it returns as soon as the
     * shell opens, without waiting for it to close.
     */
    public static Text openTextDialog(Shell parent, String title) {
        Preferences pp = FacadeApplication.getService(Preferences.class);
        Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE | (pp.isMacPlatform() ? SWT.APPLICATION_MODAL : SWT.PRIMARY_MODAL));
        shell.setLayout(new FillLayout());
        final Composite base = new Composite(shell, SWT.NONE);

        GridLayout layoutManager = new GridLayout(1, true);
        base.setLayout(layoutManager);

        // Built through createText, so depending on preferences the read-only behaviour may be
        // emulated by the key filter.
        Text text = WidgetFactory.createText(base, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL);
        WidgetFactory.createButtonWithListener(base, DialogMessages.getCloseText(), SWT.END, new ShellCloseAdapter(shell));

        GridData browserGD = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        // These minimums keep the text at least 400x150 when the shell is packed.
        browserGD.minimumHeight = 150;
        browserGD.minimumWidth = 400;
        text.setLayoutData(browserGD);

        shell.setText(title);
        shell.pack();

        centerOver(parent, shell);
        shell.open();
        return text;
    }

    // keeps the point if an 80x80 area at it lies fully on one monitor, else falls back to the first monitor
    private static Point ensureOnScreen(Shell shell, Point point) {
        Monitor[] monitors = shell.getDisplay().getMonitors();
        Rectangle coverArea = new Rectangle(point.x, point.y, 80, 80);
        for (Monitor m : monitors) {
            Rectangle intersection = m.getClientArea().intersection(m.getBounds());
            intersection = intersection.intersection(coverArea);

            if (intersection.equals(coverArea)) {
                return point;
            }
        }
        if (monitors.length > 0) {
            Rectangle intersection = monitors[0].getClientArea().intersection(monitors[0].getBounds());
            // The fallback sits a tenth of the way into the first monitor: a 1920x1080 area at (0,
            // 0) gives (192, 108).
            return new Point(intersection.x + intersection.width / 10, intersection.y + intersection.height / 10);
        }
        return new Point(0, 0);
    }

    public static void placeShell(Shell shell, Point location, Point size) {
        // Maximised shells are left untouched, so neither location nor size is applied.
        if (shell.getMaximized()) {
            return;
        }

        Rectangle clientArea = shell.getDisplay().getClientArea();

        Point checkedLocation = ensureOnScreen(shell, location);
        // A location off the display is only logged; the checked location is still applied.
        if (!clientArea.contains(checkedLocation)) {
            log.error("Location " + checkedLocation + " is not on display " + clientArea + ", " + shell);
        }
        shell.setLocation(checkedLocation);

        // The size shrinks to fit between the location and the display's far edge, but never below
        // the shell's minimum, and the caller's Point is modified in place. Example: a 1920x1080
        // area at 0, location (1500, 100), size 800x600 and minimum 200x100 give 420x600.
        size.x = Math.max(shell.getMinimumSize().x, Math.min(size.x, clientArea.width - (checkedLocation.x - clientArea.x)));
        size.y = Math.max(shell.getMinimumSize().y, Math.min(size.y, clientArea.height - (checkedLocation.y - clientArea.y)));
        shell.setSize(size);
    }

    public static void fitToContent(final Shell shell) {
        Point size = shell.getSize();
        Point computeSize = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // Only grows the shell: each dimension becomes the larger of the current and preferred
        // sizes, and nothing happens when both already fit.
        if ((computeSize.x > size.x) || (computeSize.y > size.y)) {
            shell.setSize(Math.max(computeSize.x, size.x), Math.max(computeSize.y, size.y));
        }
    }

    public static void addBuyLink(final Composite container) {
        Link l = WidgetFactory.createLink(container, SWT.WRAP | SWT.MULTI);
        // The container must use a GridLayout; the link spans all its columns.
        int numColumns = ((GridLayout) container.getLayout()).numColumns;
        l.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, numColumns, 1));
        l.setText(Messages.markExternalLinks(Messages.getString("GroupStorage.buy", Messages.createLink(LinkTarget.EXTERNAL, "buy"))));
        l.addSelectionListener(new ShowSyncSettingsSelectionAdapter());
    }

    public static void addImmutableNameWarning(final Composite c, ImageRef i) {
        // A nested two-column composite holds the warning icon in the first column and the
        // wrapping message in the second, spanning all columns of c, whose layout must be a
        // GridLayout.
        Composite warningContainer = new Composite(c, SWT.NONE);

        int numColumns = ((GridLayout) c.getLayout()).numColumns;
        GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
        layoutData.horizontalSpan = numColumns;
        warningContainer.setLayoutData(layoutData);

        warningContainer.setLayout(new GridLayout(2, false));

        Label icon = createLabel(warningContainer, SWT.NONE);
        // The loaded handle is owned by the label and released when the label is disposed, as in createIconLabel.
        ImageRef handle = new ResourceIcon("misc/warning16.png").obtain();
        icon.setImage(handle.getImage());
        icon.addDisposeListener(new DisposeHandleListener(handle));
        icon.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

        Label text = createLabel(warningContainer, SWT.WRAP);
        text.setText(Messages.getString("PresentationUtil.ImmutableNameWarning"));
        GridData textLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
        textLayoutData.grabExcessHorizontalSpace = true;
        // The width hint gives the wrapping label a preferred width of 300, so it wraps there
        // instead of asking for its full single-line width.
        textLayoutData.widthHint = 300;
        text.setLayoutData(textLayoutData);
    }

}
