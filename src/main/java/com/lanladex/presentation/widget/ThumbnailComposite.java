/*
 * Draws an image as a thumbnail scaled to fit a fixed 96-pixel-wide box, framed with a rounded
 * border, with an optional overlay icon and a small corner icon. setSource swaps the held ImageRef
 * and triggers a repaint through updateImage. paintControl then reads that image, the selection
 * flag and the vertical offset recorded by setBounds. The frame style depends on whether the
 * current ref reports itself as an icon, and on disposal the control releases every ImageRef it
 * holds.
 */
package com.lanladex.presentation.widget;

import app.ui.ColorScheme;
import app.ui.ImageRef;
import app.ui.ImageSource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class ThumbnailComposite extends Composite
implements DisposeListener, MouseListener, MouseMoveListener, PaintListener {

	private ImageRef icon;
	private ImageRef overlayIcon;
	private ImageRef cornerIcon;
	private Image image;
	private boolean forcePlain;
	private boolean selected = false;
	private final int width;
	private final int height;
	/**
	 * Vertical shift taken from the y passed to setBounds; paintControl adds it to its drawing
	 * positions instead of moving the control.
	 */
	private int offset;
	private final ColorScheme palette;

	public ThumbnailComposite(final Composite parent, final ColorScheme palette, final int height) {
		super(parent, SWT.NONE);
		addMouseListener(this);
		addMouseMoveListener(this);
		this.width = 96;
		this.height = height;
		this.palette = palette;
		final GridData gd = new GridData(SWT.CENTER, SWT.BEGINNING, false, false);
		// The hints add 20 pixels of width and 10 of height around the thumbnail, leaving room for
		// the 10-pixel left inset used when painting.
		gd.widthHint = this.width + 20;
		gd.heightHint = this.height + 10;
		setLayoutData(gd);
		addDisposeListener(this);
		addPaintListener(this);
	}

	private boolean isPlainFrame() {
		// Plain frames hug the scaled image; otherwise the frame is the full fixed width by height
		// box.
		return forcePlain || icon == null || !icon.isIcon();
	}

	@Override
	public void setBounds(final int x, final int y, final int width, final int height) {
		// The control stays at y = 0 and grows by y instead, so setBounds(x, 30, w, 100) gives a
		// 130-pixel-tall control whose content is painted 30 pixels down.
		offset = y;
		super.setBounds(x, 0, width, height + y);
	}

	@Override
	public void paintControl(final PaintEvent e) {
		// Nothing is painted, neither frame nor corner icon, until a live image is set.
		if (image != null && !image.isDisposed()) {
			final int pad = this.width - 6;
			final Rectangle bounds = image.getBounds();
			int w = bounds.width;
			int h = bounds.height;
			// Scales down with the aspect ratio kept so neither side exceeds pad = 90: 180×90
			// becomes 90×45 and 60×120 becomes 45×90, while smaller images are not enlarged.
			if (w > pad) {
				h = Math.round((float) pad * h / w);
				w = pad;
			}
			if (h > pad) {
				w = Math.round((float) pad * w / h);
				h = pad;
			}
			assert(w <= pad);
			assert(h <= pad);

			// center image in the icon
			int x = 10;
			int y = offset;
			final int width = pad;
			final int height = this.height - 6;
			int fitWidth = width;
			// A narrower image is centred, e.g. w = 45 moves x from 10 to 32; otherwise w already
			// equals the available width, so the clip is zero.
			if (w < fitWidth) {
				x += (fitWidth-w)/2;
				fitWidth = w;
			}
			else {
				int clip = (w - fitWidth)*bounds.width/w;
				bounds.x = clip/ 2;
				bounds.width -= clip;
			}
			int fitHeight = height;
			// The vertical space is height - 6 and can be less than pad, so here real cropping can
			// occur: with height 50 and h 90, fitHeight is 44 and clip = 46 * bounds.height / 90
			// source rows are cut, half from the top.
			if (h < fitHeight) {
				y += (fitHeight-h)/2;
				fitHeight = h;
			}
			else {
				int clip = (h - fitHeight)*bounds.height/h;
				bounds.y = clip/ 2;
				bounds.height -= clip;
			}

			// paint thumbnail
			e.gc.setBackground(this.palette.getSource().getBackgroundColor());
			// Selected thumbnails get a layered drop shadow of filled and outlined rectangles
			// stepped up and to the right before the image and its final border.
			if (selected) {
				if (isPlainFrame()) {
					final int top = 10 + offset;
					// paint drop shadow
					e.gc.fillRectangle(x+5, top-5, fitWidth+6-1, fitHeight+6-2);
					e.gc.setForeground(this.palette.getSource().getForegroundColor());
					e.gc.drawRoundRectangle(x+6, top-6, fitWidth+6-1, fitHeight+6-1, 3, 3);
					e.gc.fillRectangle(x+2, top-2, fitWidth+6, fitHeight+6-2);
					e.gc.setForeground(this.palette.getSource().getForegroundColor());
					e.gc.drawRoundRectangle(x+3, top-3, fitWidth+6-1, fitHeight+6-1, 3, 3);
					e.gc.fillRectangle(x+1, top+1, fitWidth+6-2, fitHeight+6-2);
					// paint thumbnail
					e.gc.drawImage(image, bounds.x, bounds.y, bounds.width, bounds.height, x + 3, top + 3, fitWidth, fitHeight);
					e.gc.setForeground(this.palette.getSource().getForegroundColor());
					e.gc.drawRoundRectangle(x, top, fitWidth+6-1, fitHeight+6-1, 3, 3);
				}
				else {
					final int left = 10;
					final int top = 10 + offset;
					// paint drop shadow
					e.gc.fillRectangle(left+7, top-5, this.width-2, this.height-2);
					e.gc.setForeground(this.palette.getSource().getForegroundColor());
					e.gc.drawRoundRectangle(left+6, top-6, this.width-1, this.height-1, 3, 3);
					e.gc.fillRectangle(left+4, top-2, this.width-2, this.height-2);
					e.gc.setForeground(this.palette.getSource().getForegroundColor());
					e.gc.drawRoundRectangle(left+3, top-3, this.width-1, this.height-1, 3, 3);
					e.gc.fillRectangle(left+1, top+1, this.width-2, this.height-2);
					if (overlayIcon != null) {
						e.gc.drawImage(overlayIcon.getImage(), x - 4, y - 4 + 10);
					}
					// paint thumbnail
					e.gc.drawImage(image, bounds.x, bounds.y, bounds.width, bounds.height, x + 3, top + 3 + y, fitWidth, fitHeight);
					e.gc.setForeground(this.palette.getSource().getForegroundColor());
					e.gc.drawRoundRectangle(left, top, this.width-1, this.height-1, 3, 3);
				}
			}
			else {
				if (isPlainFrame()) {
					// paint thumbnail
					e.gc.fillRectangle(x+1, y+1, fitWidth+6-2, fitHeight+6-2);
					e.gc.drawImage(image, bounds.x, bounds.y, bounds.width, bounds.height, x + 3, y + 3, fitWidth, fitHeight);
					e.gc.setForeground(this.palette.getSource().getForegroundColor());
					e.gc.drawRoundRectangle(x, y, fitWidth+6-1, fitHeight+6-1, 3, 3);
				}
				else {
					final int left = 10;
					e.gc.fillRectangle(left+1, offset+1, this.width-2, this.height-2);
					if (overlayIcon != null) {
						e.gc.drawImage(overlayIcon.getImage(), x - 4, y - 4);
					}
					e.gc.drawImage(image, bounds.x, bounds.y, bounds.width, bounds.height, x + 3, y + 3, fitWidth, fitHeight);
					e.gc.setForeground(this.palette.getSource().getForegroundColor());
					e.gc.drawRoundRectangle(left, offset, this.width-1, this.height-1, 3, 3);
				}
			}

			// paint corner icon
			if (cornerIcon != null) {
				final Image img = cornerIcon.getImage();
				final Rectangle ri = img.getBounds();
				final int side = Math.min(ri.width, 24);
				e.gc.drawImage(img, 0, 0, ri.width, ri.height, x - 2 - 6, offset + this.height - side - 6 + 8, side, side);
			}
		}
	}


	public void setSource(final ImageSource source) {
		if (isDisposed()) {
			return;
		}
		// replaceRef yields the ref to keep for the new source; the image is reloaded and redrawn
		// only when that is a different object.
		final ImageRef tmp = ImageRef.replaceRef(this.icon, source);
		if (tmp != this.icon) {
			this.icon = tmp;
			updateImage(this.icon);
		}
	}

	private void updateImage(final ImageRef image) {
		// A null ref clears the image, so paintControl then draws nothing.
		this.image = (image == null ? null : image.getImage());
		// redraw is skipped once the control has been disposed.
		if (!isDisposed()) {
			redraw();
		}
	}


	// DisposeListener implementation

	@Override
	public void widgetDisposed(final DisposeEvent e) {
		if (icon != null) {
			icon.dispose();
			icon = null;
		}
		if (overlayIcon != null) {
			overlayIcon.dispose();
			overlayIcon = null;
		}
		if (cornerIcon != null) {
			cornerIcon.dispose();
			cornerIcon = null;
		}
	}


	// MouseListener implementation

	@Override
	public void mouseDoubleClick(final MouseEvent e) {
		// do nothing
	}


	@Override
	public void mouseDown(final MouseEvent e) {
		// do nothing
	}


	@Override
	public void mouseUp(final MouseEvent e) {
		// do nothing
	}


	// MouseMoveListener implementation

	@Override
	public void mouseMove(final MouseEvent e) {
		// do nothing
	}
}
