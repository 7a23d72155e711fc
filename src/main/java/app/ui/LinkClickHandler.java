/*
 * Mouse handler for an HTMLLikeTextComposite's styled text that treats any style range carrying
 * data as a link. Moving over such a range shows a hand cursor, created lazily and disposed when
 * the pointer leaves linked text, and the text's earlier cursor is restored. Releasing the button
 * over a link opens the range's data as a URL in the system browser through java.awt.Desktop.
 * Exceptions from the offset lookup are ignored, so points that are not over a character do
 * nothing.
 */
package app.ui;

import com.lanladex.presentation.widget.HTMLLikeTextComposite;

import java.awt.Desktop;
import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class LinkClickHandler implements MouseListener, MouseMoveListener
{
    /**
     * Hand cursor, non-null only while the pointer is over a link; this handler creates and
     * disposes it.
     */
    private Cursor cursor;
    /**
     * Cursor the text had when the hand cursor was created, restored on leaving a link; this
     * handler never disposes it.
     */
    private Cursor defaultCursor;

    final HTMLLikeTextComposite composite;
    
    public LinkClickHandler(HTMLLikeTextComposite composite)
    {
        this.composite = composite;
    }
    
    @Override
    public void mouseMove(MouseEvent e)
    {
        StyledText text = HTMLLikeTextComposite.getStyledText(this.composite);
        if (text == null || text.isDisposed())
            return;

        try
        {
            // Throws when the point is not over a character; the catch below swallows that and
            // leaves the cursor unchanged.
            int offset = text.getOffsetAtLocation(new Point(e.x, e.y));
            StyleRange style = text.getStyleRangeAtOffset(offset);

            if (style == null || style.data == null)
            {
                if (cursor != null)
                {

                    text.setCursor(defaultCursor);
                    // The text's cursor is reset first, so the widget never holds a disposed
                    // cursor.
                    cursor.dispose();
                    cursor = null;
                }
            } else
            {
                if (cursor == null)
                {
                    cursor = new Cursor(Display.getDefault(), SWT.CURSOR_HAND);
                    defaultCursor = text.getCursor();
                }
                text.setCursor(cursor);
                return;
            }
        } catch (Exception ex)
        {
            // ignore
        }
    }

    @Override
    public void mouseDoubleClick(MouseEvent e)
    {
    }

    @Override
    public void mouseDown(MouseEvent e)
    {
    }

    @Override
    public void mouseUp(MouseEvent e)
    {
        if ((HTMLLikeTextComposite.getStyledText(this.composite) == null) || (HTMLLikeTextComposite.getStyledText(this.composite).isDisposed()))
            return;

        try
        {
            int offset = HTMLLikeTextComposite.getStyledText(this.composite).getOffsetAtLocation(new Point(e.x, e.y));
            StyleRange style = HTMLLikeTextComposite.getStyledText(this.composite).getStyleRangeAtOffset(offset);

            if (style == null || style.data == null)
                return;
            // Style data must be a String; any other type throws ClassCastException, which the
            // outer catch ignores.
            String url = (String) style.data;
            try
            {
                Desktop desktop = null;
                // Before more Desktop API is used, first check whether the API is supported by this particular
                // virtual machine (VM) on this particular host.
                if (Desktop.isDesktopSupported())
                    desktop = Desktop.getDesktop();
              
                if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE))
                    desktop.browse(new URL(url).toURI());
            }
            catch (Exception ex)
            {
                // Malformed URLs and browse failures are logged here, not rethrown.
                HTMLLikeTextComposite.log.error("Unable to open " + url, ex);
            }
        } catch (Exception ex)
        {
            // ignore
        }
    }
}
