package org.mihalis.opal.infinitePanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Stand-in for the Opal widget library's InfiniteProgressPanel (not published on Maven Central):
 * a translucent panel laid over a shell that shows a turning wheel and a text until stopped.
 */
public class InfiniteProgressPanel {
    private static final String KEY = InfiniteProgressPanel.class.getName();
    private static final int BARS = 12;
    private static final int DELAY = 80;

    private final Shell parent;
    private Shell overlay;
    private Canvas canvas;
    private String text;
    private Font textFont;
    private int step;

    private InfiniteProgressPanel(Shell parent) {
        this.parent = parent;
    }

    /**
     * @return the panel of the shell, created on first use
     */
    public static InfiniteProgressPanel getInfiniteProgressPanelFor(Shell shell) {
        Object panel = shell.getData(KEY);
        if (panel == null) {
            panel = new InfiniteProgressPanel(shell);
            shell.setData(KEY, panel);
        }
        return (InfiniteProgressPanel) panel;
    }

    public void setText(String text) {
        this.text = text;
        redraw();
    }

    public void setTextFont(Font textFont) {
        this.textFont = textFont;
        redraw();
    }

    public void start() {
        if (overlay != null && !overlay.isDisposed()) {
            return;
        }
        overlay = new Shell(parent, SWT.NO_TRIM | SWT.ON_TOP);
        overlay.setAlpha(200);
        Rectangle area = parent.getClientArea();
        Point origin = parent.toDisplay(area.x, area.y);
        overlay.setBounds(origin.x, origin.y, area.width, area.height);
        overlay.setLayout(new org.eclipse.swt.layout.FillLayout());
        canvas = new Canvas(overlay, SWT.DOUBLE_BUFFERED);
        canvas.addListener(SWT.Paint, e -> paint(e.gc));
        overlay.open();
        animate();
    }

    public void stop() {
        if (overlay != null && !overlay.isDisposed()) {
            overlay.dispose();
        }
        overlay = null;
        canvas = null;
    }

    private void animate() {
        final Display display = parent.getDisplay();
        display.timerExec(DELAY, () -> {
            if (canvas != null && !canvas.isDisposed()) {
                step = (step + 1) % BARS;
                canvas.redraw();
                animate();
            }
        });
    }

    private void redraw() {
        if (canvas != null && !canvas.isDisposed()) {
            canvas.redraw();
        }
    }

    private void paint(GC gc) {
        Rectangle area = canvas.getClientArea();
        Display display = canvas.getDisplay();
        gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
        gc.fillRectangle(area);
        gc.setAntialias(SWT.ON);
        gc.setLineWidth(4);
        gc.setLineCap(SWT.CAP_ROUND);
        int cx = area.width / 2;
        int cy = area.height / 2;
        for (int i = 0; i < BARS; i++) {
            double angle = 2 * Math.PI * i / BARS;
            boolean lit = (i + BARS - step) % BARS < 3;
            gc.setForeground(display.getSystemColor(lit ? SWT.COLOR_DARK_GRAY : SWT.COLOR_GRAY));
            gc.drawLine(cx + (int) (10 * Math.cos(angle)), cy + (int) (10 * Math.sin(angle)),
                    cx + (int) (20 * Math.cos(angle)), cy + (int) (20 * Math.sin(angle)));
        }
        if (text != null) {
            if (textFont != null) {
                gc.setFont(textFont);
            }
            gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
            Point extent = gc.textExtent(text);
            gc.drawText(text, cx - extent.x / 2, cy + 30, true);
        }
    }
}
