/*
 * Custom-draws one table cell per event, using the event's item, column index, graphics context
 * and bounds. Group rows, flagged by "isGroup" data, get a two-pass vertical gradient across the
 * table width and, in the name column, a bold label plus an optional right-aligned action link
 * whose hotspot is stored back on the row as "link" data for LinkClickListener. File rows get
 * icon, status badges and name in the name column, and a progress bar, icon or message in the
 * upload and download columns. GC colours and fonts are restored after use.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

public class RowPainter implements Listener {
	
	final DetailsView owner;
	/**
	 * The three colours feed the group gradient: colorPrimary on one side, and colorSecondary for
	 * selected or colorTertiary for unselected rows on the other.
	 */
	final Color colorPrimary;
	final Color colorSecondary;
	final Color colorTertiary;

	public RowPainter(DetailsView view, Color colorPrimary, Color colorSecondary, Color colorTertiary) {
		super();
		this.owner = view;
		this.colorPrimary = colorPrimary;
		this.colorSecondary = colorSecondary;
		this.colorTertiary = colorTertiary;
	}

	@Override
	public void handleEvent(Event event) {

		TableItem item = (TableItem)event.item;
		// Maps the event's column index to the FileColumn key shown there, which picks the drawing
		// branch below.
		FileColumn column = DetailsView.getColumnKeyAtOf(owner, event.index);
		GC gc = event.gc;
		
		// Stays null when the row has no "fileStatus" data; a null status counts as not MODIFIED
		// in the upload and download checks.
		FileStatus fileStatus = null;
		if(item.getData("fileStatus") != null)
			fileStatus = (FileStatus)item.getData("fileStatus");

		// Draw groups differently
		if(Boolean.TRUE.equals(item.getData("isGroup")) ) {
			
			// Boolean.TRUE.equals treats missing or non-Boolean "isGroup" data as a file row. Only
			// x and width of the table bounds are used; y and height come from the row being
			// painted.
			Rectangle rectangle = item.getParent().getBounds();
			
			// let the gradient span at least the preferred width of the table
			Point preferred = item.getParent().computeSize(SWT.DEFAULT, SWT.DEFAULT);
			// Example: a 300-pixel-wide table whose content prefers 450 gets a 450-pixel gradient,
			// so columns scrolled into view stay covered.
			rectangle.width = Math.max(rectangle.width, preferred.x);
			
			// SWT.SELECTED in the event detail marks a selected row, which swaps the tertiary
			// colour for the secondary one.
			boolean selected = ((event.detail & SWT.SELECTED) == SWT.SELECTED);

			Color left = colorPrimary;
			Color right = (selected)? colorSecondary : colorTertiary;
			
			// The expanded layout mirrors the gradient by exchanging the two colours.
			if(DetailsView.isExpandedLayout()) {
				Color tmp = left;
				left = right;
				right = tmp;
			}
			
			Color saveR = gc.getBackground();
			Color saveL = gc.getForeground();

			gc.setForeground(left);
			gc.setBackground(right);
			
			// With the last argument true the gradient runs top to bottom from foreground to
			// background, so this fill goes from left at the top to right at the bottom.
			gc.fillGradientRectangle(rectangle.x, event.y, rectangle.width, event.height, true);

			gc.setForeground(right);
			gc.setBackground(left);
			
			// Repaints the upper half plus one pixel in reverse, so the band shows right at both
			// edges and left in the middle; for a 20-pixel row it covers 11 pixels.
			gc.fillGradientRectangle(rectangle.x, event.y, rectangle.width, event.height / 2 + 1, true);
			
			if(!DetailsView.isExpandedLayout())
				gc.setForeground(DetailsView.getTable(owner).getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
			
			gc.setBackground(saveR);
			gc.setForeground(saveL);

			// Paint the link

			if(column == FileColumn.NAME) {
				
				TreeNode2 group = (TreeNode2)item.getData("group");
				
				// The group label is drawn in the theme link colour; the action link switches to
				// the colour scheme's link colour before it is drawn.
				Color colorLink = FacadeApplication.getRootApp().getTheme().getLinkColor();
				Color saveText = gc.getForeground();
				
				gc.setForeground(colorLink);
				
				Font saveFont = gc.getFont();
				// A bold copy of the current font's first FontData, created on every paint and
				// disposed at the end of this branch, so it must not be kept beyond this call.
				Font link = new Font(DetailsView.getTable(owner).getDisplay(), saveFont.getFontData()[0].getName(), saveFont.getFontData()[0].getHeight(), SWT.BOLD);
				gc.setFont(link);
				
				int groupLeftBase = 10;
				
				String text = item.getText(event.index);

				if(group != null && group.getActionLabel() != null){

					// Build label and make sure it doesn't collide with the group label
					
					Point textSize = gc.stringExtent(text);
					
					String linkText = group.getActionLabel();
					Point linkSize = gc.stringExtent(linkText);
					int iconWidth = 16 /* image width */;
					
					// Room for label and link: cell width minus 20 pixels of margin and 16 for an
					// icon; for a 200-pixel cell that is 164.
					int groupRightLimit = item.getBounds(event.index).width - 20 - iconWidth;
				
					// Shortens the link first, then the label, each pass dropping four characters
					// and appending "...", a net loss of one character, so a 12-character link
					// becomes 11, then 10. Once both are 6 characters or fewer, the link is
					// emptied and the loop stops.
					while((linkSize.x + textSize.x) > groupRightLimit) {
						if(linkText.length() > 6) {
							linkText = linkText.substring(0, linkText.length() - 4) + "...";
							linkSize = gc.stringExtent(linkText);
						} else if(text.length() > 6) {
							text = text.substring(0, text.length() - 4) + "...";
							textSize = gc.stringExtent(text);
						} else {
							linkText = "";
							/* don't shorten too much */
							break;
						}
					}
					
					// The link is right-aligned, ending 10 pixels plus the icon width before the
					// cell's right edge; a 200-pixel cell and a 60-pixel link give a start of 114.
					int linkLeftBase = item.getBounds(event.index).width - 10 - linkSize.x - iconWidth;
					
					// Vertical centring: a 24-pixel row and 16-pixel text put the label 4 pixels
					// below the row top.
					gc.drawText(text, event.x + groupLeftBase, event.y + (event.height - textSize.y) / 2, true);

					gc.setForeground(DetailsView.getColorScheme(owner).getLinkColor());
					
					gc.drawText(linkText, event.x + linkLeftBase, event.y + (event.height - linkSize.y) / 2, true);
					
					// When getMode returns 2, the stored hotspot sits 16 pixels right of where the
					// link is drawn.
					int hotspotOffset = 0;
					if(FacadeApplication.getService(ClientFeatures.class).getMode() == 2)
						hotspotOffset = 16;
										
					// Stored relative to the cell, not the table; LinkClickListener adds the name
					// cell's origin before hit-testing.
					Rectangle hotspot = new Rectangle(linkLeftBase + hotspotOffset, (event.height - linkSize.y) / 2, linkSize.x, linkSize.y);
					item.setData("link", hotspot);
					
				} else {
					
					Point textSize = gc.stringExtent(text);

					gc.drawText(text, event.x + groupLeftBase, event.y + (event.height - textSize.y) / 2, true);
					
					// Clearing the hotspot leaves LinkClickListener nothing to arm on for this
					// row.
					item.setData("link", null);
				}
	
				// Font and foreground are restored before the bold font is disposed, so the GC
				// never holds a disposed font.
				gc.setFont(saveFont);
				gc.setForeground(saveText);
				
				link.dispose();
			}
		
		// Draw files
		} else {
			
			if(column == FileColumn.NAME) {
				
				// A null or already disposed image is skipped, and the name text is still drawn.
				Image temp = DetailsView.getItemImageOf(owner, item);
				
				Rectangle imageBounds = new Rectangle(0, 0, 0, 0);

				if(temp != null && !temp.isDisposed()) {
					
					/*
					 * if the image is smaller than 16x16 we paint it
					 * centered as if it were 16x16
					 */
					imageBounds = temp.getBounds();
	
					// Example: a 12-pixel-wide image gets offset 5 + 2 = 7, a 16-pixel one gets 5.
					int offsetX = 5 + (16 - imageBounds.width) / 2;
					
					gc.drawImage(temp, event.x + offsetX, event.y + (event.height - imageBounds.height) / 2);
				
				}
								
				// The status badge sits 2 pixels in from the cell edge and 16 pixels plus the
				// row-height offset below the row top; statuses without a case draw nothing.
				if(fileStatus != null) {
					
					int iconOffset = 5;
					
					switch(fileStatus) {
					
						case MODIFIED:
							gc.drawImage(DetailsView.getWaitIcon(owner).getImage(), event.x + iconOffset - 3, event.y + 16 + DetailsView.getRowHeightOffset());
							break;
							
						case OK:
							gc.drawImage(DetailsView.getOkIcon(owner).getImage(), event.x + iconOffset - 3, event.y + 16 + DetailsView.getRowHeightOffset());
							break;
	
						case FILTERED:
							gc.drawImage(DetailsView.getFilterIcon(owner).getImage(), event.x + iconOffset - 3, event.y + 16 + DetailsView.getRowHeightOffset());
							break;
							
						case IN_PROGRESS:
							gc.drawImage(DetailsView.getProgressIcon(owner).getImage(), event.x + iconOffset - 3, event.y + 16 + DetailsView.getRowHeightOffset());
							break;
							
						default:
							break;
					}
				}
	
				/*
				 * if the file has a status and
				 * -> is syncing draw a "syncing" icon next to the file icon
				 * -> is a link draw a "link" icon next to the file icon
				 */					
				
				int base = 26;
				
				// Syncing takes precedence over the link marker, so a syncing link row shows only
				// the getTrashIcon image.
				if(item.getData("status") != null) {
					
					FileViewStatus status = (FileViewStatus)item.getData("status");
					
					if(status.isSyncing()) {
						
						Image sync = DetailsView.getTrashIcon(owner).getImage();
						Rectangle syncBounds = sync.getBounds();
						
						// Placed 5 pixels plus half its own width in, so a 16-pixel icon lands at
						// x + 13.
						gc.drawImage(sync, event.x + 5 + syncBounds.width / 2, event.y + (event.height - syncBounds.height) / 2 + 2);
	
					} else if(status.getOwner().isLink()) {
						
						Image linkedIco = DetailsView.getLinkIcon(owner).getImage();
						
						// The x offset works out to 26 - 5 - 16 - 2 = 3 pixels, and the icon is
						// drawn 10 pixels above the row bottom.
						gc.drawImage(linkedIco, event.x + base - 5 - 16 - 2, event.y + event.height - 10);
						
					}
				}

				// The name starts 26 pixels in, past the 5-pixel margin and 16-pixel image slot,
				// and is centred vertically.
				String text = item.getText(event.index);
				
				Point textSize = gc.stringExtent(text);

				gc.drawText(text, event.x + base, event.y + (event.height - textSize.y) / 2, true);
				
			} else if(column == FileColumn.UPLOAD) {
				
				// Upload cell: a progress bar when both hasStatus and hasError hold, otherwise an
				// upload icon or a waiting message depending on the local item.
				if(item.getData("status") != null) {
									
					FileViewStatus status = (FileViewStatus)item.getData("status");
							
					if(status.hasStatus() && status.hasError()) {
						
						int margin = 5;
						
						int y = event.y + event.height - 4 - 3;
						int x = event.x + margin;
						// Bar width is the narrower of the cell and the view's percent width, less
						// the margin; the 4-pixel bar sits 3 pixels above the row bottom.
						int width = Math.min(item.getBounds(event.index).width, DetailsView.getPercentWidth(owner)) - margin;
						int height = 4;
						
						// Multiplying before dividing keeps integer precision: code 40 with width
						// 95 gives 3800 / 100 = 38 filled pixels, so the code is treated as a
						// percentage.
						int progress = status.getStatusCode() * width / 100;
						
						Color save = gc.getBackground();

						// Draws only the bottom and side borders, in the current foreground; the
						// top edge stays open.
						gc.drawLine(x - 1, y + height, x + width, y + height);
						gc.drawLine(x - 1, y - 1, x - 1, y + height + 1);
						gc.drawLine(x + width, y - 1, x + width, y + height + 1);
						
						gc.setBackground(DetailsView.getColorScheme(owner).getBarColor());
						
						gc.fillRectangle(x, y, progress, height);
						
						String text = status.getStatusCode() + "%";
						
						Point textx = gc.stringExtent(text);
						
						gc.drawText(text, x + (width - textx.x) / 2, event.y + (event.height - textx.y) / 2 - 2, true);
	
						gc.setBackground(save);
						
					} else {
						
						ListNode file = (ListNode)item.getData("file");
						
						// Only FileNode2 local items draw anything; a ContentException leaves the
						// cell with whatever was drawn so far.
						try {
							if(file.getLocalItem() instanceof FileNode2) {
								int base = event.x + 5;
								
								// Downloadable items show the upload icon unless the row status is
								// MODIFIED; others show the UpWaiting message text.
								if(file.getLocalItem().isDownloadable()){
									if(fileStatus != FileStatus.MODIFIED) {
										Rectangle temp = DetailsView.getUploadIcon(owner).getImage().getBounds();
										
										gc.drawImage(DetailsView.getUploadIcon(owner).getImage(), base, event.y + (event.height - temp.height) / 2);
										
										base += temp.width + 5;
									}
								} else {
									String text = Messages.getString("DetailsView.UpWaiting");
									Point temp = gc.stringExtent(text);
									gc.drawText(text, base, event.y + (event.height - gc.stringExtent(text).y) / 2, true);
	
									base += temp.x + 5;
								}
							}
						} catch (ContentException e) { /* ignore */ }
					}
				}
				
			} else if(column == FileColumn.DOWNLOAD) {
				
				// The download cell follows the upload cell but is keyed on isLoading, and its bar
				// border extends one pixel further right.
				if(item.getData("status") != null) {
					
					FileViewStatus status = (FileViewStatus)item.getData("status");
							
					if(status.hasStatus() && status.isLoading()) {
						
						int margin = 5;
						
						int y = event.y + event.height - 4 - 3;
						int x = event.x + margin;
						int width = Math.min(item.getBounds(event.index).width, DetailsView.getPercentWidth(owner)) - margin;
						int height = 4;
						
						int progress = status.getStatusCode() * width / 100;
	
						Color save = gc.getBackground();

						gc.drawLine(x - 1, y + height, x + width + 1, y + height);
						gc.drawLine(x - 1, y - 1, x - 1, y + height + 1);
						gc.drawLine(x + width + 1, y - 1, x + width + 1, y + height + 1);
						
						gc.setBackground(DetailsView.getColorScheme(owner).getBarColor());
						
						gc.fillRectangle(x, y, progress, height);
						
						String text = status.getStatusCode() + "%";
						
						Point textx = gc.stringExtent(text);
						
						gc.drawText(text, x + (width - textx.x) / 2, event.y + (event.height - textx.y) / 2 - 2, true);
	
						gc.setBackground(save);
					} else {
						
						String message = status.getMessage();
						// While the status message equals ManagedFile.readingMessage the wait icon
						// is shown instead, centred as if 12 pixels tall and raised 2.
						if( (message != null) && (message.equals(ManagedFile.readingMessage)) ) {
							gc.drawImage(DetailsView.getWaitIcon(owner).getImage(), event.x + 3, event.y + (event.height - 12) / 2 - 2);
						
						} else {
							
							ListNode file = (ListNode)item.getData("file");
							
							try {
								if(file.getLocalItem() instanceof FileNode2) {
									int base = event.x + 5;
									
									// Items visible in the list show the download icon unless
									// MODIFIED; others show their pending message, or nothing when
									// it is null.
									if(file.getLocalItem().isVisibleInList()){
	
										if(fileStatus != FileStatus.MODIFIED) {
											Rectangle temp = DetailsView.getDownloadIcon(owner).getImage().getBounds();
											
											gc.drawImage(DetailsView.getDownloadIcon(owner).getImage(), base, event.y + (event.height - temp.height) / 2);
											
											base += temp.width + 5;
										}
									} else {
										String text = ((FileNode2)file.getLocalItem()).getPendingMessage();
										if(text != null) {
											gc.drawText(text, base, event.y + (event.height - gc.stringExtent(text).y) / 2, true);
										}
									}
								}
							} catch (ContentException e) { /* ignore */ }
						}
					}
				}
			}
		}
	}
}
