/*
 * Clickable link-style label that runs its Command3 on a primary-button click. It registers itself
 * as mouse, paint, focus and mouse-track listener on the label it creates: a press arms it, moving
 * outside disarms it, and a release inside with button 1 executes the command. Focus draws an
 * outline, and hovering swaps the foreground between two theme colours taken from whichever of
 * ThemeColors or the deprecated ColorScheme the constructor received.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;

public class LocationField implements FocusListener, MouseListener, MouseMoveListener, MouseTrackListener, PaintListener, ControlHolder {

	private Label label;
	private Command3 command;
	@Deprecated
	private ColorScheme legacyTheme;
	private ThemeColors theme;
	private boolean pressed;

	public LocationField(Composite parent) {
		this(parent, FacadeApplication.getRootApp().getTheme());
	}

	public LocationField(Composite parent, ThemeColors theme) {
		this.theme = theme;
		createLabel(parent, theme.getLinkColor()); 
		label.addMouseTrackListener(this);
	}

	@Deprecated
	public LocationField(Composite parent, ColorScheme theme) {
		this.legacyTheme = theme;
		createLabel(parent, theme.getForeground());
		label.addMouseTrackListener(this);
	}

	/**
	 * Called from the constructors, so a subclass's getFont override runs before that subclass's
	 * own fields are set.
	 */
	private void createLabel(Composite parent, Color fg) {
		label = WidgetFactory.createLabel(parent, SWT.NONE);
		label.setCursor(parent.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		label.setFont(getFont());
		label.setForeground(fg);
		label.addMouseListener(this);
		label.addPaintListener(this);
		label.addFocusListener(this);
	}
	
	protected Font getFont() {
		return FontRegistry.getInstance().getStrongFont();
	}

	public void setText(String text) {
		label.setText(WidgetFactory.escapeMnemonics(text));
		label.pack();
	}
	
	public void setToolTipText(String toolTip) {
		label.setToolTipText(toolTip);
	}
	
	public void addMenuDetectListener(MenuDetectListener listener) {
		label.addMenuDetectListener(listener);
	}

	public void setMenu(Menu menu) {
		label.setMenu(menu);
	}

	public void setLayoutData(Object o) {
		label.setLayoutData(o);
	}
	
	public String getText() {
		return label.getText();
	}
	
	/**
	 * A null command or null name leaves the text unchanged; the size is recomputed at a fixed
	 * height of 16, applied, and returned.
	 */
	public Point applyCommand(Command3 command) {
		this.command = command;
		if (command != null && command.getCommandName() != null) {
			setLabelText(command.getCommandName());
		}

		Point preferred = label.computeSize(SWT.DEFAULT, 16);
		label.setSize(preferred);
		return preferred;
	}

	private void setLabelText(String name) {
		label.setText(WidgetFactory.escapeMnemonics(name));
	}
	
	
	@Override
	public void mouseDoubleClick(MouseEvent e) { }

	@Override
	public void mouseDown(MouseEvent e) {
		pressed = true;
		label.forceFocus();
		label.redraw();
	}

	/**
	 * Does nothing until applyCommand has stored a non-null command.
	 */
	protected void execute() {
		if (command != null) {
			command.execute();
		}
	}
	
	/**
	 * Coordinates are label-relative; with a size of 80 by 16, a point at x 80 or y -1 counts as
	 * outside.
	 */
	private boolean isInside(MouseEvent e) { 
		Point size = label.getSize();
		return e.x < 0 || e.y < 0 || e.x >= size.x || e.y >= size.y ? false : true;
	}
	
	
	@Override
	public void mouseUp(MouseEvent e) {
		if (pressed && isInside(e)) {
			try {
				// lets the catch below compile; a command may still rethrow an interrupt unchecked
				if (false) {
					throw new InterruptedException();
				}
				if (e.button == 1) {
					execute();
				}
			} catch (InterruptedException f) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Focus changes only trigger redraws; this painter then draws the focus outline around the
	 * whole label while it holds focus.
	 */
	@Override
	public void paintControl(PaintEvent e) {
		if (label.isFocusControl()) {
			Point size = label.getSize();
			e.gc.drawFocus(0, 0, size.x, size.y);
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		label.redraw();
	}

	@Override
	public void focusLost(FocusEvent e) {
		label.redraw();
	}
	
	
	public void setVisible(boolean visible) {
		label.setVisible(visible);
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		// A null theme means the deprecated constructor was used, so the legacy scheme supplies
		// the colour.
		Color fg = theme != null ? theme.getStrongAccent() : legacyTheme.getBackground();
		label.setForeground(fg);
	}

	@Override
	public void mouseExit(MouseEvent e) {
		Color fg = theme != null ? theme.getLinkColor() : legacyTheme.getForeground();
		label.setForeground(fg);
	}

	@Override
	public void mouseHover(MouseEvent e) {
	}

	public Label getLabel() {
		return label;
	}

	@Override
	public Label getTitleLabel() {
		return label;
	}

	/**
	 * Once the pointer leaves while pressed, the press stays disarmed; returning inside does not
	 * rearm it, so releasing there does nothing.
	 */
	@Override
	public void mouseMove(MouseEvent e) {
		if (pressed) pressed = isInside(e);
	}
	
}
