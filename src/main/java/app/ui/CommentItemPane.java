/*
 * Paints one comment as a 70-pixel row: a thumbnail fitted into a 70x70 box 20 pixels from the
 * left, with an overlay for checkbox and action area on top. To its right runs a line with an
 * author link, a "commented on" text, a filename link and a right-aligned date, with the comment's
 * first line below. The same LinkText objects draw links in paintTexts and answer hit tests on
 * hover and click. onUpdate must run before createBox, because the row metrics it stores are read
 * there.
 */
package app.ui;

import com.lanladex.presentation.browser.context.ItemsPane;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/** 
 * Renders a comment item with its thumbnail, author, file name, date and text.
 */
public class CommentItemPane extends AbstractItemRenderer {

    /**
     * Five-entry cell offset tables, returned by getCellXOffsets (all zero) and getCellYOffsets.
     */
    final private static int[] zeroOffsets = { 0, 0, 0, 0, 0 };
    final private static int[] offsets = { 0, 40, 80, 20, 60 };
    private RowMetrics rowState;
    private final LinkText authorLabel;
    private final LinkText filenameLabel;
    /**
     * Extra vertical distance, plus 5 pixels, between the link line and the comment text.
     */
    private final int rowOffset;
    private final ItemOverlayPainter iconPanel;

    public CommentItemPane(ColorCache owner, FileItem2 commentItem, int rowOffset) {
        super(owner, commentItem);
        iconPanel = new ItemOverlayPainter(owner, commentItem.getStatusOverlay(), 20, 0);
        this.rowOffset = rowOffset;
        this.authorLabel = new LinkText();
        this.filenameLabel = new LinkText();
    }

    public FileItem2 getCommentItem() {
        return (FileItem2) super.getItem();
    }

    @Override
    public Point computeSize(int avalWidth, int avalHeight) {
        return new Point(avalWidth, 70);
    }

	@Override
	public void onUpdate(RowMetrics givenRowLayout) {
	    rowState = givenRowLayout;
	    iconPanel.setWidth(givenRowLayout.height);
	}
		
	@Override
	protected int getRowHeight() {
	    return 70;
	}


    /**
     * Only when the superclass reports a hit, tests the item-relative point against the 70x70
     * thumbnail square at x 20. For example, bounds at x 100 and a click at (130, 10) give (30,
     * 10), which is inside.
     */
    @Override
    public boolean hitTestButton(int x, int y) {
        if (super.hitTestButton(x, y)) {
            int absoluteX = x - getBounds().x;
            int absoluteY = y - getBounds().y;
            int buttonSize = 70;
            Rectangle button = new Rectangle(20, 0, buttonSize, buttonSize);
            if (button.contains(absoluteX, absoluteY)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Links are tested in pane coordinates, the overlay in coordinates relative to the item's
     * bounds.
     */
    @Override
    public boolean isHoverTarget(int x, int y) {
        if (super.isHoverTarget(x, y)) {
            return true;
        }
        
        if (authorLabel.hitsLink(x, y)) {
            return true;
        }
        
        if (filenameLabel.hitsLink(x, y)) {
            return true;
        }
        
        int absoluteX = x - getBounds().x;
        int absoluteY = y - getBounds().y;
        if (iconPanel.isOverCheckbox(absoluteX, absoluteY)) {
            return true;
        }
        if (iconPanel.isOverActionArea(absoluteX, absoluteY)) {
            return true;
        }

        return false;
    }


    /**
     * Any point inside the bounds counts, and so do link hits even outside them.
     */
    @Override
    public boolean hitTestItems(int x, int y) {
        if (super.hitTestItems(x, y)) {
            return true;
        }
        
        if (getBounds().contains(x, y)) {
            return true;
        }
        
        if (authorLabel.hitsLink(x, y)) {
            return true;
        }
        
        if (filenameLabel.hitsLink(x, y)) {
            return true;
        }
        
        return false;
    }

    /**
     * Precedence: overlay checkbox or action area first, then the author link (navigates to the
     * parent), then the filename link. Any other point in the bounds selects and reveals the item.
     */
    @Override
    public void onClick(ItemsPane pane, Rectangle item, int x, int y) {
        super.onClick(pane, item, x, y);
        int absoluteX = x - getBounds().x;
        int absoluteY = y - getBounds().y;
        
        if (iconPanel.isOverActionArea(absoluteX, absoluteY) || iconPanel.isOverCheckbox(absoluteX, absoluteY)) {
            iconPanel.handleClick(absoluteX, absoluteY);
        } else if (authorLabel.hitsLink(x, y)) {
            getCommentItem().navigateToParent();
        } else if (filenameLabel.hitsLink(x, y)) {
            getCommentItem().navigateToItem();
        } else if (getBounds().contains(x, y)) {
            getCommentItem().selectAndReveal();
        }
    }
	
	@Override
	public void paintIcon(GC gc, int x, int y) {
	    drawIcon(gc, x, y);	
	    // The overlay is drawn over the thumbnail at size 70, with its flag set while the row is
	    // hovered or the item is selected.
	    iconPanel.paint(gc, x, y, 70, isHovered() || getCommentItem().isSelected());
	}
    
    /**
     * Text starts 105 pixels in, 15 past the thumbnail box that spans x 20 to 90, and 8 pixels
     * down.
     */
    @Override
    protected void paintTexts(GC gc, Rectangle clientArea, int x, int y, Font baseFont) {
        gc.setFont(baseFont);
        // texts start to the right of the thumbnail
        x += 105;
        y += 8;
        
        // Read after setting baseFont, so oldFont is baseFont: the comment text and the final
        // restore both use it.
        Color oldForeground = gc.getForeground();
        Font oldFont = gc.getFont();
        
        String author = StringUtil.anchor(Messages.createLink(LinkTarget.NAVIGATION, "author"), 
                getCommentItem().getParentName());
        authorLabel.drawLink(gc, getOwner(), clientArea, x, y, 0, author, false, false, getOwner().getDarkButtonStyle());
        String commentText = " " + Messages.getString("CommentThumbIcon.CommentedOn") + " "; //$NON-NLS-1$ //$NON-NLS-2$
        gc.setForeground(getOwner().getSelectionColor());
        int commentStart = x + authorLabel.getLinkX();
        gc.drawText(commentText, commentStart, y);
        Point commentExtent = gc.stringExtent(commentText);
        String filename = StringUtil.anchor(Messages.createLink(LinkTarget.NAVIGATION, "filename"), 
                getCommentItem().getFileName());
        int filenameStart = commentStart + commentExtent.x;
        // The filename link may take whatever text width remains after its start.
        int filenameMaxWidth = getTextWidth(clientArea) - filenameStart;
        int filenameEnd = filenameLabel.drawLink(gc, getOwner(), clientArea, filenameStart, y, filenameMaxWidth, filename, false, false, getOwner().getDarkButtonStyle());
        gc.setForeground(getOwner().getSelectionColor());
        gc.setFont(FontRegistry.getInstance().getSmallFont());
        String date = "(" + getCommentItem().getDateText() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
        int dateWidth = gc.stringExtent(date).x;
        int dateStart = getTextWidth(clientArea) - dateWidth;
        // The date is right-aligned at the text width and is skipped unless it starts more than 5
        // pixels past the filename's end. For example, client width 400 gives text width 470, so a
        // 60-pixel date starts at 410 and is shown only if the filename ends before 405.
        if (dateStart > (filenameEnd + 5)) {
            gc.drawText(date, dateStart, y);
        }
        
        String comment = getCommentItem().getComment();
        if (comment != null) {
            gc.setFont(oldFont);
            gc.setForeground(getOwner().getForegroundColor());
            int lineBreak = comment.indexOf("\n"); //$NON-NLS-1$
            // Keeps only the first line; a newline at index 0 leaves the text unchanged.
            if (lineBreak > 0) {
                comment = comment.substring(0, lineBreak);
            }
            gc.drawText(WrappedLabel.ellipsize(comment, getTextWidth(clientArea) - x, gc), x, y + (rowOffset + 5), true);
        }
        
        gc.setForeground(oldForeground);
        gc.setFont(oldFont);
    }

    @Override
    protected void paintFrame(GC gc, int x, int y) {
        // Drawn one pixel outside the 70x70 thumbnail box, hence 71 by 71 starting at x+19, y-1.
        gc.drawRoundRectangle(x + 20 - 1, y - 1, 71, 71, 2, 2);
    }
    
    /**
     * Keeps the aspect ratio and never enlarges the image. Width and height are capped at 60 when
     * the decoration is drawn, else 70, and the result is centered in the box at x 20. For
     * example, a 200x100 image without decoration becomes 70x35 at offset (20, 17).
     */
    private void drawIcon(GC gc, int x, int y) {
	    ImageRef image = getCommentItem().getIcon();
	    boolean hqDecoration = getCommentItem().isImageAvailable();
	    Image thumb = image.getImage();
		int imageWidth = thumb.getBounds().width;
		int imageHeight = thumb.getBounds().height;
		int maxWdith = hqDecoration ? 60 : 70;
		int width;
		int height;
		if (imageWidth > maxWdith) {
		    height = (imageHeight * maxWdith) / imageWidth;
		    width = maxWdith;
		} else {
		    width = imageWidth;
		    height = imageHeight;
		}
		
		int maxHeight = hqDecoration ? 70 - 10 : 70;
		
		if (height > maxHeight) {
		    width = (width * maxHeight) / height;
		    height = maxHeight;
		}
		int sx = (70 - width) / 2 + 20;
		int sy = (70 - height) / 2;
		
        gc.drawImage(thumb, 0, 0, imageWidth, imageHeight, x + sx, y + sy, width, height);
        // Three one-pixel rings around the image: two in the theme border color, the outermost in
        // light gray.
        if (hqDecoration) {
            Color oldForeground = gc.getForeground();
            gc.setForeground(FacadeApplication.getRootApp().getTheme().getBorder());
            gc.drawRectangle(x + sx - 1, y + sy - 1, width + 1, height + 1);
            gc.drawRectangle(x + sx - 2, y + sy - 2, width + 3, height + 3);
            gc.setForeground(getOwner().getLightGrayColor());
            gc.drawRectangle(x + sx - 3, y + sy - 3, width + 5, height + 5);
            gc.setForeground(oldForeground);
        }
	}


    @Override
    protected void paintHighlight(GC gc, int x, int y) {
        // The plus and minus ones cancel, so this fills exactly the 70x70 thumbnail box.
        gc.fillGradientRectangle(x + 20 - 1 + 1, y - 1 + 1, 70 + 2 - 2, 70 + 2 - 2, true);
    }

    @Override
    protected WrappedLabel createBox() {
        // Reads rowState through getIconHeightOffset, which fails if onUpdate has not yet stored
        // metrics.
        return new WrappedLabel(128, getHeight() - getIconHeightOffset(), true);
    }

    @Override
    public int getHeight() {
        // The thumbnail image's own pixel height, unlike the fixed 70 used for the row size.
        return getCommentItem().getIcon().getImage().getBounds().height;
    }

    private int getIconHeightOffset() {
        return rowState.iconHeight;
    }

    @Override
    protected int[] getCellXOffsets() {
        return zeroOffsets;
    }

    @Override
    protected int[] getCellYOffsets() {
        return offsets;
    }
    
    @Override
    protected void paintFill(GC gc, Rectangle clientArea, int x, int y) {
        gc.setBackground(FacadeApplication.getRootApp().getTheme().getBackgroundColor());
        gc.fillRectangle(x, y, getTextWidth(clientArea), 70);
    }

    private int getTextWidth(Rectangle clientArea) {
        // At least 470: a width of 400 gives 500 minus 30, a width of 800 gives 770.
        return Math.max(clientArea.width, 500) - 30;
    }

    @Override
    public FileView getItem() {
        return getCommentItem();
    }
}
