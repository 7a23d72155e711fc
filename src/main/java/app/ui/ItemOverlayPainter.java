/*
 * Paints the status overlays of one list item onto an SWT GC and answers hit tests against what it
 * last painted. From the FileViewStatus state, paint draws a vertical progress track or indicator
 * boxes just right of the item width, a hover message strip, a scaled content icon, a tool-tip
 * icon and further status icons. Wherever GC colours or line settings are changed, they are
 * restored afterwards. While painting it records actionBounds and checkBounds, which
 * isOverActionArea, isOverCheckbox and handleClick then test, so those calls reflect the latest
 * paint. setWidth must be called before painting, because the indicators, the message text and the
 * tool-tip icon are placed from the width.
 */
package app.ui;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class ItemOverlayPainter {
    /**
     * Drives every decision in paint and receives the showInfo and handleJoinGroup actions that
     * clicks trigger.
     */
    private final FileViewStatus itemState;
    private final ColorCache palette;
    /**
     * Fixed offset of the overlay inside the item. It is added to the x,y passed to paint and to
     * the stored hit rectangles.
     */
    private final int offsetX;
    private final int offsetY;
    /**
     * Overlay width in pixels, 0 until setWidth is called. Right-aligned and centred elements are
     * placed from it.
     */
    private int width;
    /**
     * Hit rectangles recorded by paint, relative to the x,y passed to it. actionBounds covers the
     * drawn content icon or is null; checkBounds covers the tool-tip icon.
     */
    private Rectangle actionBounds;
    private Rectangle checkBounds;

    public ItemOverlayPainter(ColorCache palette, FileViewStatus itemState, int offsetX, int offsetY) {
        this.itemState = itemState;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.palette = palette;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void paint(GC gc, int x, int y, int height, boolean hovered) {
        // Nothing is drawn, and neither hit rectangle is updated, unless the state reports ok.
        if (itemState.isOk()) {
            int originX = x + offsetX;
            int originY = y + offsetY;

            // A status claims the column right of the width for the progress track. Without one,
            // that column shows the indicator boxes, and only while hovered.
            if (itemState.hasStatus()) {
                drawProgressBar(gc, originX, originY, height);
            } else if (hovered) {
                drawCheckboxNormal(gc, originX, originY, height);
            }

            String message = itemState.getMessage();
            // The 16-pixel strip is filled with the GC's current background across the full width
            // before the text is drawn on it.
            if (hovered && message != null) {
                Point point = gc.stringExtent(message);
                gc.fillRoundRectangle(originX, originY + height - 16, width, 16, 0, 0);
                drawMessageText(gc, originX, originY, height, message, point);
            } else if (hovered && message == null) {
                // When hovered with no message, only an empty string is drawn and no strip is
                // filled.
                drawMessageText(gc, originX, originY, height, "", gc.stringExtent(""));
            }

            boolean showSync = itemState.shouldShowSyncIcon();

            // The content icon is drawn only when the sync icon is wanted, nothing is syncing and
            // no status icon is set. Otherwise actionBounds is cleared below, so clicks fall
            // through to the checkbox test.
            if (showSync && !itemState.isSyncing() && itemState.getStatusIcon() == null) {
                ImageRef contentIcon = showSync ? itemState.getContentIcon() : null;
                Rectangle iconArea = null;
                if (contentIcon != null) {
                    Image image = contentIcon.getImage();
                    Rectangle bounds = image.getBounds();
                    if (ListItem.legacyIcons) {
                        AbstractFileItem2 item = null;
                        try {
                            // A ContentException leaves item null, which sends the icon down the
                            // 24-pixel branch below, like any non-EntryNode item.
                            item = itemState.getOwner().getLocalItem();
                        } catch (ContentException ex) {
                        }
                        if (item instanceof EntryNode) {
                            int maxWidth = 66;
                            int maxHeight = 41;
                            int drawWidth;
                            int drawHeight;
                            // Fits the image inside 66x41 while keeping its aspect ratio, scaling
                            // by whichever side overflows more and never enlarging. Example: a
                            // 132x41 image gives ratios 2 and 1, so drawWidth is 66 and drawHeight
                            // is 66*41/132 = 20.
                            if ((float)bounds.width / maxWidth > (float)bounds.height / maxHeight) {
                                drawWidth = Math.min(bounds.width, maxWidth);
                                drawHeight = drawWidth * bounds.height / bounds.width;
                            } else {
                                drawHeight = Math.min(bounds.height, maxHeight);
                                drawWidth = drawHeight * bounds.width / bounds.height;
                            }

                            // Centres the scaled icon in the item, 3 pixels below the true centre.
                            int drawX = originX + (width - drawWidth) / 2;
                            int drawY = originY + (height - drawHeight) / 2 + 3;
                            gc.drawImage(image, 0, 0, bounds.width, bounds.height, drawX, drawY, drawWidth, drawHeight);
                            // drawX - originX + offsetX equals drawX - x, so this rectangle is
                            // relative to the x,y passed to paint.
                            iconArea = new Rectangle(drawX - originX + offsetX, drawY - originY + offsetY, drawWidth, drawHeight);

                            ImageData imageData = image.getImageData();
                            // hasAlpha stays 0 only for an image with no transparent pixel, no
                            // global alpha and no per-pixel alpha below full. Only such opaque
                            // images get the frame below.
                            int hasAlpha = imageData.transparentPixel == -1 && imageData.alpha == -1 ? 0 : 1;
                            if (hasAlpha == 0) {
                                byte[] alphaData = imageData.alphaData;
                                if (alphaData != null) {
                                    byte[] bytes = alphaData;
                                    int length = alphaData.length;

                                    for(int i = 0; i < length; ++i) {
                                        byte alpha = bytes[i];
                                        // -1 is a fully opaque (0xFF) alpha value
                                        if (alpha != -1) {
                                            hasAlpha = 1;
                                            break;
                                        }
                                    }
                                }
                            }

                            if (hasAlpha == 0) {
                                int antialias = gc.getAntialias();
                                LineAttributes lineAttributes = gc.getLineAttributes();

                                // Antialiasing and a 0.9 line width are attempted; if the GC
                                // rejects them with an SWTException, the frame is drawn with the
                                // current settings.
                                try {
                                    gc.setAntialias(1);
                                    gc.setLineAttributes(new LineAttributes(0.9F));
                                } catch (SWTException ignored) {
                                }

                                Color foreground = gc.getForeground();
                                gc.setForeground(palette.getImageFrameColor());
                                // Two outlines are drawn in separate palette colours: the inner
                                // one on the image edge and the outer one 1 pixel further out.
                                gc.drawRoundRectangle(drawX, drawY, drawWidth, drawHeight, 3, 3);
                                gc.setForeground(palette.getImageFrameOuterColor());
                                gc.drawRoundRectangle(drawX - 1, drawY - 1, drawWidth + 2, drawHeight + 2, 3, 3);
                                gc.setForeground(foreground);

                                try {
                                    // Puts back the antialias mode and line attributes saved
                                    // earlier, so later drawing on this GC is unaffected.
                                    gc.setAntialias(antialias);
                                    gc.setLineAttributes(lineAttributes);
                                } catch (SWTException ignored) {
                                }
                            }
                        } else {
                            // Caps the width at 24 pixels, keeps the aspect ratio and aligns the
                            // icon to the item bottom, 3 pixels left of the origin. Example: a
                            // 48x32 image draws as 24x16.
                            int drawWidth = Math.min(bounds.width, 24);
                            int drawHeight = drawWidth * bounds.height / bounds.width;
                            gc.drawImage(image, 0, 0, bounds.width, bounds.height, originX - 3, originY + height - drawHeight, drawWidth, drawHeight);
                            iconArea = new Rectangle(offsetX - 3, offsetY + height - drawHeight, drawWidth, drawHeight);
                        }
                    } else {
                        // Applies the same 24-pixel cap and bottom alignment, but 2 pixels left of
                        // the origin, when legacy icons are off.
                        int drawWidth = Math.min(bounds.width, 24);
                        int drawHeight = drawWidth * bounds.height / bounds.width;
                        gc.drawImage(image, 0, 0, bounds.width, bounds.height, originX - 2, originY + height - drawHeight, drawWidth, drawHeight);
                        iconArea = new Rectangle(offsetX - 2, offsetY + height - drawHeight, drawWidth, drawHeight);
                    }
                }

                // The drawn content icon area becomes actionBounds, in the same space as
                // checkBounds, so clicks on it reach the showInfo path.
                actionBounds = iconArea;
            } else {
                // Without a drawn content icon there is no action area, so handleClick can only
                // reach handleJoinGroup.
                actionBounds = null;
            }

            ImageRef toolTipIcon = itemState.getToolTipIcon();
            if (toolTipIcon != null) {
                Image image = toolTipIcon.getImage();
                Rectangle bounds = image.getBounds();
                // Places the tool-tip icon 3 pixels past the right edge, with its top 12 pixels
                // above the item bottom. checkBounds is only assigned here, so on paints without
                // this icon it keeps its previous rectangle.
                int iconX = originX + width - bounds.width + 3;
                int iconY = originY - 12 + height;
                checkBounds = new Rectangle(iconX - originX + offsetX, iconY - originY + offsetY, bounds.width, bounds.height);
                gc.drawImage(image, 0, 0, bounds.width, bounds.height, iconX, iconY, bounds.width, bounds.height);
            }

            // The info and share icons appear only when the sync icon is not wanted.
            if (!showSync) {
                drawStatusIcon(gc, originX, originY, height);
            }

            if (!showSync) {
                drawSecondaryIcon(gc, originX, originY, height);
            }

            // These are drawn after everything else, so they paint over the earlier overlay
            // elements.
            drawBottomImage(gc, originX, originY, height);
            drawAccessory(gc, originX, originY, height, showSync);
        }
    }
    /**
     * Places the info icon 31 pixels in and centres a 34-pixel band vertically, shifted 2 pixels
     * down. For a height of 80, dy is (80-34)/2+2 = 25.
     */
    private void drawStatusIcon(GC gc, int x, int y, int height) {
        int dx = 31;
        int dy = (height - 34) / 2 + 2;
        ImageRef icon = itemState.getInfoIcon();
        if (icon != null) {
            gc.drawImage(icon.getImage(), x + dx, y + dy);
        }
    }

    /**
     * Places the share icon 65 pixels in and 5 pixels below the vertical middle.
     */
    private void drawSecondaryIcon(GC gc, int x, int y, int height) {
        int dx = 65;
        int dy = height / 2 + 5;
        ImageRef icon = itemState.getShareIcon();
        if (icon != null) {
            gc.drawImage(icon.getImage(), x + dx, y + dy);
        }
    }

    /**
     * While syncing, draws the trash icon flush with the item bottom, 5 pixels left of the origin.
     */
    private void drawBottomImage(GC gc, int x, int y, int height) {
        if (itemState.isSyncing()) {
            Image image = itemState.getTrashIcon().getImage();
            Rectangle bounds = image.getBounds();
            gc.drawImage(image, 0, 0, bounds.width, bounds.height, x - 5, y + height - bounds.height, bounds.width, bounds.height);
        }
    }

    /**
     * With neither a sync icon shown nor an available image, the status icon sits half an icon
     * width in and one icon height below the middle. Otherwise it sits at x-5 with a third of its
     * height below the item bottom; for example, a 24-pixel icon is placed at y+height-16.
     */
    private void drawAccessory(GC gc, int x, int y, int height, boolean syncIconShown) {
        ImageRef statusIcon = itemState.getStatusIcon();
        boolean hasImage = itemState.getOwner() instanceof ListItem && ((ListItem)itemState.getOwner()).isImageAvailable();

        if (statusIcon != null) {
            Image image = statusIcon.getImage();
            Rectangle bounds = image.getBounds();
            if (!syncIconShown && !hasImage) {
                gc.drawImage(image, x + bounds.width / 2, y + height / 2 + bounds.height);
            } else {
                gc.drawImage(image, x - 5, y + height - bounds.height * 2 / 3);
            }
        }
    }

    /**
     * The text sits one pixel into the 16-pixel bottom strip. It is right-aligned 3 pixels from
     * the edge when the sync icon is wanted, and centred otherwise. Example: a width of 100 and
     * text 40 wide gives x+57 or x+30.
     */
    private void drawMessageText(GC gc, int x, int y, int height, String text, Point point) {
        if (itemState.shouldShowSyncIcon()) {
            gc.drawText(text, x + width - point.x - 3, y + height - 16 + 1);
        } else {
            gc.drawText(text, x + (width - point.x) / 2, y + height - 16 + 1);
        }
    }

    /**
     * Coordinates must be relative to the x,y last passed to paint, like the stored rectangles.
     * The content icon is tested before the checkbox.
     */
    public boolean isOverActionArea(int x, int y) {
        if (actionBounds != null && actionBounds.contains(x, y)) {
            return true;
        }
        return isOverCheckbox(x, y);
    }

    /**
     * A hit on the tool-tip icon only counts while the owning item is selected.
     */
    public boolean isOverCheckbox(int x, int y) {

        if (checkBounds != null && checkBounds.contains(x, y)) {
            return itemState.getOwner().isSelected();
        }
        return false;
    }

    /**
     * The action area wins where both rectangles overlap, and a click outside both does nothing.
     */
    public void handleClick(int x, int y) {
        if (actionBounds != null && actionBounds.contains(x, y)) {
            itemState.showInfo();
        } else if (isOverCheckbox(x, y)) {
            itemState.handleJoinGroup();
        }
    }
    
    
    /**
     * Draws 8x8 boxes in the column 4 pixels right of the width: a filled box at the bottom when
     * the item is visible, and an outline at the top when it is not editable.
     */
    private void drawCheckboxNormal(GC gc, int x, int y, int height) {
        int top = y + 0;
        int h = height - 0;
        int boxX = x + width + 4;
        Color foreground = gc.getForeground();
        Color background = gc.getBackground();
        gc.setForeground(palette.getIndicatorBorderColor());
        gc.setBackground(palette.getIndicatorBackground());
        
        if (itemState.isVisible()) {
            gc.fillRectangle(boxX, top + h - 8, 8, 8);
            gc.drawRoundRectangle(boxX, top + h - 8, 8, 8, 0, 0);
        }
        
        if (!itemState.isEditable()) {
            gc.drawRoundRectangle(boxX, top, 8, 8, 0, 0);
        }
        
        gc.setForeground(foreground);
        gc.setBackground(background);
    }
    
    /**
     * Draws a track of height-8 pixels with boxes at both ends, a marker and a filled part
     * covering status hundredths of the track. Example: a height of 108 and status 40 give
     * trackHeight 100 and fillHeight 40.
     */
    private void drawProgressBar(GC gc, int x, int y, int height) {
        int top = y + 0;
        int h = height - 0;
        int boxX = x + width + 4;
        Color foreground = gc.getForeground();
        Color background = gc.getBackground();
        gc.setForeground(palette.getIndicatorBorderColor());
        
        byte status = itemState.getStatusCode();
        int trackHeight = h - 8;
        int fillHeight = status * trackHeight / 100;
        
        // Boxes at the bottom and top end of the track
        gc.drawRoundRectangle(boxX, top + h - 8, 8, 8, 0, 0);
        gc.drawRoundRectangle(boxX, top, 8, 8, 0, 0);
        
        // With an error, the fill grows up from the bottom. In the example, the marker sits at
        // top+60, the fill spans 32 pixels from top+68, and an outline covers 60 pixels from
        // top+8.
        if (itemState.hasError()) {
            // Marker position measured from the bottom of the track
            int offset = trackHeight - fillHeight;
            
            gc.setBackground(palette.getIndicatorBackground());
            gc.fillRoundRectangle(boxX, top + offset, 8, 8, 0, 0);
            gc.drawRoundRectangle(boxX, top + offset, 8, 8, 0, 0);
            
            if (offset + 8 < trackHeight) {
                gc.setBackground(palette.getIndicatorFillColor());
                gc.fillRoundRectangle(boxX, top + offset + 8, 8, fillHeight - 8, 0, 0);
                gc.drawRoundRectangle(boxX, top + offset + 8, 8, fillHeight - 8, 0, 0);
            }
            
            if (offset > 8) {
                gc.drawRoundRectangle(boxX, top + 8, 8, offset, 0, 0);
            }
            
            gc.setBackground(palette.getIndicatorBackground());
            // Repaints the inside of the bottom end box after the fill and marker outlines above
            // have been drawn.
            gc.fillRectangle(boxX + 1, top + h - 8, 7, 8);
            
        } else {
            // Marker position measured from the top of the track
            int offset = fillHeight;
            
            // Without an error, the fill grows down from the top. In the example, the marker sits
            // at top+40, the fill spans 32 pixels from top+8, and the outline below covers 60
            // pixels from top+48.
            gc.setBackground(palette.getIndicatorBackground());
            gc.fillRoundRectangle(boxX, top + offset, 8, 8, 0, 0);
            gc.drawRoundRectangle(boxX, top + offset, 8, 8, 0, 0);
            
            if (fillHeight > 8) {
                gc.setBackground(palette.getIndicatorFillColor());
                gc.fillRoundRectangle(boxX, top + 8, 8, fillHeight - 8, 0, 0);
                gc.drawRoundRectangle(boxX, top + 8, 8, fillHeight - 8, 0, 0);
            }
            
            if (offset < trackHeight - 8) {
                gc.drawRoundRectangle(boxX, top + offset + 8, 8, trackHeight - offset, 0, 0);
            }
            
            gc.setBackground(palette.getIndicatorBackground());
            // Repaints the inside of the top end box last, inset by one pixel so that its outline
            // stays visible.
            gc.fillRoundRectangle(boxX + 1, top + 1, 7, 7, 0, 0);
        }
        
        gc.setForeground(foreground);
        gc.setBackground(background);
    }
    
}
