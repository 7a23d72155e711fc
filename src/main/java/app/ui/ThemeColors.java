package app.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Palette for a theme. The colors come from init(display) and are released by dispose().
 */
public interface ThemeColors {
   void init(Display display);

   void dispose();

   Color borderColor();

   Color highlightColor();

   Color shadowColor();

   Color linkColor();

   Color selectionColor();

   Color hoverColor();

   Color disabledColor();

   Color headerColor();

   Color titleColor();

   Color subtitleColor();

   Color warningColor();

   Color errorColor();

   Color successColor();

   Color infoColor();

   Color accentColor();

   Color panelColor();

   Color tabColor();

   Color tabSelectedColor();

   Color tabHoverColor();

   Color gridColor();

   Color foregroundColor();

   Color backgroundColor();

   Color dividerColor();

   Color iconColor();

   Color iconHoverColor();

   Color menuColor();

   Color menuTextColor();

   Color buttonColor();

   Color buttonTextColor();

   Color inputColor();

   Color inputTextColor();

   Color inputBorderColor();

   Color inputFocusColor();

}
