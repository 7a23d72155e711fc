/*
 * Wraps an SWT Label so it acts like a clickable link. It shows a hand cursor and takes its
 * foreground from a ColorScheme, switching to the scheme's border color while the pointer is over
 * an enabled label and back again on exit. A mouse press forces focus onto the label, redraws it
 * and then runs the command if one is set; focus changes also trigger a redraw. The instance
 * registers itself as the label's mouse, mouse-track, paint and focus listener.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class ClickableLabel implements FocusListener, MouseListener, MouseTrackListener, PaintListener {

    public ClickableLabel(Composite parent, ColorScheme colors, boolean snapFonts) {
        // Uses the shared FontRegistry instance; snapFonts decides whether the registry's system
        // font replaces the label's default font.
        this(parent, colors, FontRegistry.getInstance(), snapFonts);
    }

    private ClickableLabel(Composite parent, ColorScheme colors, FontRegistry fonts, boolean snapFonts) {
        super();
        this.colors = colors;
        initLabel(parent, colors, fonts, snapFonts);
        // Mouse tracking is registered here, after initLabel has created the label; initLabel adds
        // the other listeners itself.
        this.label.addMouseTrackListener(this);
    }

    private void initLabel(Composite parent, ColorScheme colors, FontRegistry fonts, boolean snapFonts) {
        label = WidgetFactory.createLabel(parent, SWT.NONE);
        Display display = parent.getDisplay();
        label.setCursor(display.getSystemCursor(SWT.CURSOR_HAND));

        if (snapFonts) {
            label.setFont(fonts.getSystemFont());
        }
        label.setForeground(colors.getForeground());
        label.addMouseListener(this);
        label.addPaintListener(this);
        label.addFocusListener(this);
    }

    public void setText(String text) {
        // The text passes through WidgetFactory.escapeMnemonics before it is shown, and pack
        // resizes the label to fit it.
        label.setText(WidgetFactory.escapeMnemonics(text));
        label.pack();
    }

    public void addMouseListener(MouseListener listener) {
        // Extra listeners are added to the label next to this object, so both receive the same
        // mouse events.
        label.addMouseListener(listener);
    }

    public Label getLabel() {
        return label;
    }

    public void mouseDoubleClick(MouseEvent e) {
    }

    public void mouseDown(MouseEvent e) {
        label.forceFocus();
        label.redraw();
        execute();
    }

    private void execute() {
        // Does nothing while no command is set.
        if (command != null)
            command.execute();
    }

    public void mouseUp(MouseEvent e) {
    }

    public void paintControl(PaintEvent e) {
    }

    public void focusGained(FocusEvent e) {
        label.redraw();
    }

    public void focusLost(FocusEvent e) {
        label.redraw();
    }

    public void mouseEnter(MouseEvent e) {
        // Disabled labels keep their normal color on hover, while mouseExit restores the normal
        // color in every case.
        if (label.isEnabled()) {
            label.setForeground(colors.getBorder());
        }
    }

    public void mouseExit(MouseEvent e) {
        label.setForeground(colors.getForeground());
    }

    public void mouseHover(MouseEvent e) {
    }

    public void setToolTipText(String tooltip) {
        label.setToolTipText(tooltip);
    }

    private ColorScheme colors;
    private Label label;
    private Command command;
}
