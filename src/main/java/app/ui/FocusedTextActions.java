/*
 * Static helpers that apply select-all, copy, cut and paste to the SWT control that has focus, but
 * only when it is a Text or StyledText. Each helper returns true when it acted and false
 * otherwise, so callers such as SelectAllAction can fall back to their own behaviour. The
 * isTextFocused and isFocusEditable checks let actions decide whether to enable themselves.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

public class FocusedTextActions {

	public static boolean selectAllFocused(Display display) {
		Control focus = display.getFocusControl();
		if (focus instanceof Text) {
			((Text) focus).selectAll();
			return true;
		} else if (focus instanceof StyledText) {
			((StyledText) focus).selectAll();
			return true;
		}

		return false;
	}

	public static boolean copyFocused(Display display) {
		Control focus = display.getFocusControl();
		if (focus instanceof Text) {
			((Text) focus).copy();
			return true;
		} else if (focus instanceof StyledText) {
			((StyledText) focus).copy();
			return true;
		}

		return false;
	}

	public static boolean cutFocused(Display display) {
		Control focus = display.getFocusControl();
		if (focus instanceof Text) {
			((Text) focus).cut();
			return true;
		} else if (focus instanceof StyledText) {
			((StyledText) focus).cut();
			return true;
		}

		return false;
	}

	public static boolean pasteFocused(Display display) {
		Control focus = display.getFocusControl();
		if (focus instanceof Text) {
			((Text) focus).paste();
			return true;
		} else if (focus instanceof StyledText) {
			((StyledText) focus).paste();
			return true;
		}

		return false;
	}

	public static boolean isTextFocused(Display display) {
		Control focus = display.getFocusControl();
		return focus instanceof Text || focus instanceof StyledText;
	}

	public static boolean isFocusEditable(Display display) {
		Control focus = display.getFocusControl();

		// Editable means the READ_ONLY style bit is clear and the control is enabled. Unlike the
		// other helpers, this checks no control type and needs a focus control to exist, since
		// getFocusControl returns null when nothing in the display has focus.
		return (focus.getStyle() & SWT.READ_ONLY) == 0 && focus.isEnabled();
	}
}
