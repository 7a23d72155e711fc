/*
 * Contract for a theme's set of SWT colors, with one getter per named role such as backgrounds,
 * text, borders, accents and selection, plus init(Display), dispose and isDisposed. SWT colors
 * hold operating-system resources, so these lifecycle methods let one object manage the whole
 * set's lifetime.
 */
package app.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public interface ThemeColors {
   /**
    * Receives the Display to work with; none of the getters takes one.
    */
   void init(Display display);

   void dispose();

   boolean isDisposed();

   Color getBackgroundColor();

   Color getAccent();

   Color getInfoBackground();

   Color getBorderShadow();

   Color getShadowColor();

   Color getTextColor();

   Color getDefaultColor();

   Color getSuccessBackground();

   Color getSelectionBackground();

   Color getSelectionHighlight();

   Color getPositiveBackground();

   Color getPaleBackground();

   Color getMutedText();

   Color getPanelBackground();

   Color getWarningBackground();

   Color getNoteBackground();

   Color getSlateText();

   Color getMutedBorder();

   Color getLinkColor();

   Color getStrongText();

   Color getPanelAltBackground();

   Color getSkyHighlight();

   Color getPanelHighlight();

   Color getPaleSky();

   Color getSkyAccent();

   Color getNeutralBackground();

   Color getBorder();

   Color getSeparator();

   Color getSoftError();

   Color getDeepAccent();

   Color getStrongAccent();

   Color getForegroundColor();

   Color getLightBackground();

}
