/*
 * Paint listener that draws one image into a control, either at natural size or scaled to fit with
 * its aspect ratio kept. paintControl picks the mode, and paint and paintScaled compute a centred
 * offset. computeOrigin then overrides that offset per axis for left, right, top or bottom
 * alignment. The flags sit in a mutable field, so setAlignment takes effect on the next repaint.
 */
package app.ui;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Scrollable;

public class ImagePainter implements PaintListener {
    private final Image image;
    // flags: 1 always scale, 2 scale down when too large, 8 left, 16 right, 32 top, 64 bottom
    private int alignment;

    public ImagePainter(Control control, Image image_, int alignment) {
        control.addPaintListener(this);
        image = image_;
        setAlignment(alignment);
    }

    @Override
    public void paintControl(PaintEvent paintevent) {
        int height = image.getBounds().height;
        int width = image.getBounds().width;
        Point ctlSize = controlSize(paintevent);
        int ctlHeight = ctlSize.y;
        int ctlWidth = ctlSize.x;

        // Flag 1 forces scaling, and flag 2 scales only when the control is smaller than the image
        // in either dimension. Otherwise the image is drawn unscaled, and an image larger than the
        // control gets a negative offset.
        if ((alignment & 1) == 1) {
            paintScaled(paintevent);
        } else if ((alignment & 2) == 2 && (ctlHeight < height || ctlWidth < width)) {
            paintScaled(paintevent);
        } else {
            paint(paintevent);
        }
    }

    private void paint(PaintEvent paintevent) {
        int height = image.getBounds().height;
        int width = image.getBounds().width;
        Point ctlSize = controlSize(paintevent);
        int ctlHeight = ctlSize.y;
        int ctlWidth = ctlSize.x;
        double xPos = (ctlWidth - width) / 2.0;
        double yPos = (ctlHeight - height) / 2.0;
        Point origin = computeOrigin(xPos, yPos);
        paintevent.gc.drawImage(image, origin.x, origin.y);
    }

    private void paintScaled(PaintEvent paintevent) {
        int height = image.getBounds().height;
        int width = image.getBounds().width;
        Point ctlSize = controlSize(paintevent);
        int ctlHeight = ctlSize.y;
        int ctlWidth = ctlSize.x;
        double xPos = 0.0;
        double yPos = 0.0;
        double resizeFactor;
        // Comparing aspect ratios by cross-multiplication avoids division. An image of 200x100 in
        // a 400x400 control gives 40000 vs 80000, so width limits the scale: factor 2.0, drawn at
        // 400x200 with yPos (400 - 200) / 2 = 100.
        if (height * ctlWidth > width * ctlHeight) {
            resizeFactor = (double) ctlHeight / height;
            xPos = (ctlWidth - resizeFactor * width) / 2.0;
        } else {
            resizeFactor = (double) ctlWidth / width;
            yPos = (ctlHeight - resizeFactor * height) / 2.0;
        }
        Point origin = computeOrigin(xPos, yPos);
        paintevent.gc.drawImage(image, 0, 0, width, height, origin.x, origin.y, (int) (resizeFactor * width), (int) (resizeFactor * height));
    }

    private Point computeOrigin(double xPos, double yPos) {
        Point origin = new Point((int) xPos, (int) yPos);
        if ((alignment & 8) == 8) {
            origin.x = 0;
        } else if ((alignment & 16) == 16) {
            // xPos is half the free width, so doubling it places the image flush right: a 100 px
            // image in a 300 px control gives 100, doubled to 200. Left is tested first, so it
            // wins when both bits are set.
            origin.x = (int)(xPos * 2.0);
        }
        if ((alignment & 32) == 32) {
            origin.y = 0;
        } else if ((alignment & 64) == 64) {
            origin.y = (int)(yPos * 2.0);
        }
        return origin;
    }

    private Point controlSize(PaintEvent paintevent) {
        Control control = (Control) paintevent.widget;
        // Scrollable controls report their client area, which leaves out trim and scrollbars, so
        // the image is fitted to the drawable region.
        if (control instanceof Scrollable) {
            Rectangle area = ((Scrollable) control).getClientArea();
            return new Point(area.width, area.height);
        }
        return control.getSize();
    }

    public void setAlignment(int alignment_) {
        alignment = alignment_;
    }

}
