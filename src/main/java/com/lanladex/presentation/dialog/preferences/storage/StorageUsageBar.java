/*
 * Draws storage usage as a coloured bar image set as the background of a single inner label, with
 * a centred label or percentage drawn on top. The constructor creates the colours, records them in
 * a set, and sets up layout, a dispose listener and a resize listener on the label. setUsage or
 * setUsageForHolder stores the node and renders again, and accessRebuildImage lets outside code do
 * the same. Each render makes a new image the size of the label, puts it on the label, then
 * disposes the previous one. On disposal, the colours and the last image are released.
 */
package com.lanladex.presentation.dialog.preferences.storage;

import java.util.HashSet;
import java.util.Set;

import app.ui.FontRegistry;
import app.ui.Formatter;
import app.ui.SelectableNode;
import app.ui.StorageUsageBarListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class StorageUsageBar extends Composite implements DisposeListener {
    /**
     * Holds each Color made in initColors so widgetDisposed can release them; it is set to null
     * once they are freed.
     */
    private Set<Color> allocatedColors;
    private Color greenFill;
    private Color orangeFill;
    private Color redFill;
    private Color darkRedFill;

    private Color greenEdge;
    private Color orangeEdge;
    private Color redEdge;
    private Color darkRedEdge;

    /**
     * Stays null until setUsage is called, and rebuildImage does nothing while it is null.
     */
    private SelectableNode usage;
    /**
     * Used only for the tooltip when showPercent is set; setUsage passes null.
     */
    private String holderName;
    private Font font;
    private boolean borderVisible;
    private boolean showPercent;

    private final Label innerLabel;
    /**
     * The image currently on the label, kept so it can be disposed when it is replaced or the bar
     * is disposed.
     */
    private Image backgroundImage;

    public StorageUsageBar(final Composite parent) {
        super(parent, SWT.NONE);

        this.initColors();
        this.font = FontRegistry.getInstance().getHeaderFont();
        this.borderVisible = true;
        this.showPercent = false;

        this.setBackgroundMode(SWT.INHERIT_FORCE);

        final GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        this.setLayout(gridLayout);

        // The label fills the bar with no margins or indents, so its bounds are the drawing area.
        this.innerLabel = new Label(this, SWT.NONE);
        final GridData innerLabelData = new GridData(SWT.FILL, SWT.FILL, true, true);
        innerLabelData.verticalIndent = 0;
        innerLabelData.horizontalIndent = 0;
        this.innerLabel.setLayoutData(innerLabelData);

        this.addDisposeListener(this);
        this.innerLabel.addListener(SWT.Resize, new StorageUsageBarListener(this));
    }

    /**
     * Only stores the font used to draw text into the image; super is not called, so the
     * composite's own font does not change.
     */
    @Override
    public void setFont(final Font font) {
        this.font = font;
    }

    /**
     * The label covers the whole bar, so mouse listeners are added to it as well or clicks would
     * not reach them.
     */
    @Override
    public void addMouseListener(final MouseListener listener) {
        super.addMouseListener(listener);
        this.innerLabel.addMouseListener(listener);
    }

    /**
     * Neither setter renders again; the change shows at the next rebuild.
     */
    public void setBorderVisible(final boolean borderVisible) {
        this.borderVisible = borderVisible;
    }

    public void setShowPercent(final boolean showPercent) {
        this.showPercent = showPercent;
    }

    private void initColors() {
        this.allocatedColors = new HashSet<Color>();

        this.greenFill = new Color(this.getDisplay(), 0x5c, 0xb8, 0x00);
        this.allocatedColors.add(this.greenFill);
        this.greenEdge = lighterCopy(this.greenFill);
        this.allocatedColors.add(this.greenEdge);

        this.redFill = new Color(this.getDisplay(), 0xe0, 0x0a, 0x0a);
        this.allocatedColors.add(this.redFill);
        this.redEdge = lighterCopy(this.redFill);
        this.allocatedColors.add(this.redEdge);

        this.darkRedFill = new Color(this.getDisplay(), 0x64, 0x0a, 0x0a);
        this.allocatedColors.add(this.darkRedFill);
        this.darkRedEdge = lighterCopy(this.redFill);
        this.allocatedColors.add(this.darkRedEdge);

        this.orangeFill = new Color(this.getDisplay(), 0xe0, 0x82, 0x00);
        this.allocatedColors.add(this.orangeFill);
        this.orangeEdge = lighterCopy(this.orangeFill);
        this.allocatedColors.add(this.orangeEdge);
    }

    private static Color lighterCopy(final Color orig) {
        return new Color(orig.getDevice(), lightenChannel(orig.getRed()),
                lightenChannel(orig.getGreen()), lightenChannel(orig.getBlue()));
    }

    /**
     * Halves the distance to 255, truncating: 0x5c is 92, and 255 - (int)(163 / 2.0) = 255 - 81 =
     * 174.
     */
    private static int lightenChannel(final int val) {
        return 255 - (int) ((255 - val) / 2.0);
    }

    /**
     * The new image goes onto the label before the old one is disposed, so the label never shows a
     * disposed image.
     */
    private void rebuildImage() {
        if (!this.isDisposed() && this.usage != null) {
            final Image image = renderBarImage();
            this.innerLabel.setBackgroundImage(image);
            if (this.showPercent) {
                assert this.holderName != null : "quota holder name null";
                this.innerLabel.setToolTipText(this.usage.formatValue(this.holderName));
            }
            if (this.backgroundImage != null) {
                this.backgroundImage.dispose();
            }
            this.backgroundImage = image;

            // redraw followed by update paints the label at once instead of waiting for the event
            // loop.
            this.innerLabel.redraw();
            this.innerLabel.update();
        }
    }

    private Image renderBarImage() {
        final Rectangle bounds = this.innerLabel.getBounds();
        // SWT refuses images with zero width or height, so each side is at least 1, e.g. before
        // the label is laid out.
        final Image image = new Image(this.getDisplay(), Math.max(1, bounds.width),
                Math.max(1, bounds.height));
        final GC gc = new GC(image);
        try {
            // The previous colours are restored after the bar is filled, before any text is drawn.
            final Color prevBackground = gc.getBackground();
            final Color prevForeground = gc.getForeground();

            int _contentPadding;
            // With a border drawn, the fill is inset by one pixel on every side.
            if (this.borderVisible) {
                gc.setForeground(this.getDisplay().getSystemColor(SWT.COLOR_BLACK));
                gc.drawRectangle(0, 0, bounds.width - 1, bounds.height - 1);
                _contentPadding = 1;
            } else {
                _contentPadding = 0;
            }
            final int contentPadding = _contentPadding;

            gc.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_WHITE));
            gc.setForeground(gc.getBackground());
            gc.fillRectangle(1, 1, bounds.width - 2, bounds.height - 2);

            final int contentWidth = bounds.width - 2 * contentPadding;
            final int contentHeight = bounds.height - 2 * contentPadding;
            final double rawUsage = this.usage.getUsageRatio();
            // A total of zero fills the whole content area red whatever the ratio.
            if (this.usage.getTotalSpace() == 0) {
                gc.setBackground(this.redFill);
                gc.setForeground(this.redEdge);
                gc.fillGradientRectangle(contentPadding, contentPadding, contentWidth, contentHeight, true);
            } else if (this.usage.getFreeSpace() < 0) { // negative free space
                assert rawUsage > 0;
                final int greenUsageWidth = (int) Math.round(contentWidth / rawUsage);
                gc.setBackground(this.redFill);
                gc.setForeground(this.redEdge);
                gc.fillGradientRectangle(contentPadding, contentPadding, greenUsageWidth, contentHeight, true);

                gc.setBackground(this.darkRedFill);
                gc.setForeground(this.darkRedEdge);
                gc.fillGradientRectangle(contentPadding + greenUsageWidth - 1, contentPadding, contentWidth
                        - greenUsageWidth + 1, contentHeight,
                        true);
            } else {
                // The ratio is rounded to a whole percent and clamped at 0; below 80 is green, 80
                // to 89 orange, 90 and up red, so 0.795 rounds to 80 and turns orange.
                final int intUsage = Math.max(0, (int) Math.round(rawUsage * 100.0));
                if (intUsage < 80) {
                    gc.setBackground(this.greenFill);
                    gc.setForeground(this.greenEdge);
                } else if (intUsage < 90) {
                    gc.setBackground(this.orangeFill);
                    gc.setForeground(this.orangeEdge);
                } else {
                    gc.setBackground(this.redFill);
                    gc.setForeground(this.redEdge);
                }
                // The fill is at least one pixel: a width of 200 at 45 percent gives 90, and 0
                // percent gives 1.
                final int usageWidth = Math.max(1, (int) (contentWidth / 100.0 * intUsage));
                gc.fillGradientRectangle(contentPadding, contentPadding, usageWidth, contentHeight, true);
            }

            gc.setBackground(prevBackground);
            gc.setForeground(prevForeground);

            final String text;
            // Text is either the ratio formatted by Formatter.formatPercent or the node's label; a
            // null label draws no text.
            if (this.showPercent) {
                text = Formatter.formatPercent(this.usage.getUsageRatio(), 2);
            } else {
                text = this.usage.getLabel();
            }
            if (text != null) {
                gc.setFont(this.font);
                final Point textSize = gc.textExtent(text);
                // Text is centred, with offsets clamped at 0 so text wider than the bar starts at
                // the left or top edge.
                gc.drawText(text, Math.max(0, (bounds.width - textSize.x) / 2),
                        Math.max(0, (bounds.height - textSize.y) / 2), true);
            }
        } finally {
            // The GC is disposed in finally, so it is freed even if drawing throws.
            gc.dispose();
        }
        return image;
    }

    public void setUsage(final SelectableNode item) {
        this.setUsageForHolder(item, null);
    }

    /**
     * Each call to set the usage renders at once with the current size, colours and flags.
     */
    public void setUsageForHolder(final SelectableNode item, final String holderName) {
        this.usage = item;
        this.holderName = holderName;
        this.rebuildImage();
    }

    @Override
    public void widgetDisposed(final DisposeEvent event) {
        // The null checks make a second dispose event harmless.
        if (this.allocatedColors != null) {
            for (final Color color: this.allocatedColors) {
                color.dispose();
            }
            this.allocatedColors = null;
        }
        if (this.backgroundImage != null) {
            this.backgroundImage.dispose();
            this.backgroundImage = null;
        }
    }

    /**
     * Lets StorageUsageBarListener and other outside code render again, e.g. after the label is
     * resized.
     */
    public static void accessRebuildImage(final StorageUsageBar bar) {
        bar.rebuildImage();
    }

}
