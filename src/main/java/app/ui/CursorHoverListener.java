/*
 * Swaps the shell of a DeleteUserAccountCheckPane to a hand cursor while the mouse is over the
 * control this listener is registered on, and puts the earlier cursor back when it leaves.
 * mouseEnter records the shell's current cursor and creates a hand cursor that this listener owns.
 * mouseExit restores the recorded cursor, or the system arrow when none was recorded, then
 * disposes the hand cursor. Both handlers are synchronized because they share the two cursor
 * fields.
 */
package app.ui;

import com.lanladex.presentation.dialog.dialog.DeleteUserAccountCheckPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Cursor;

public final class CursorHoverListener extends MouseTrackAdapter {
    
    final DeleteUserAccountCheckPane pane;
    
    private Cursor defaultCursor;
    /**
     * Created by this listener on each enter and disposed by it, unlike the cursor it replaces.
     */
    private Cursor hoverCursor;

    private CursorHoverListener(final DeleteUserAccountCheckPane aPane) {
        pane = aPane;
    }
    
    @Override
    public synchronized void mouseExit(final MouseEvent e) {
        // The shell's cursor is captured on enter. If that cursor was null, the display's shared
        // arrow cursor is used here, which the display owns and disposes.
        if (defaultCursor != null) {
            pane.getShell().setCursor(defaultCursor);
            DeleteUserAccountCheckPane.log.debug("Default cursor set");
        } else {
            pane.getShell().setCursor(pane.getDisplay().getSystemCursor(SWT.CURSOR_ARROW));            
            DeleteUserAccountCheckPane.log.debug("No default cursor. Creates a new one");
        }
        
        // Disposed only after the shell has been switched away from it.
        if (hoverCursor != null && !hoverCursor.isDisposed()) {
            hoverCursor.dispose();
        }
    }

    @Override
    public synchronized void mouseEnter(final MouseEvent e) {
        defaultCursor = pane.getShell().getCursor();
        // A hand cursor left from an enter with no matching exit is disposed before a new one
        // replaces it, so at most one is alive at a time.
        if (hoverCursor != null && !hoverCursor.isDisposed()) {
            hoverCursor.dispose();
        }
        hoverCursor = new Cursor(pane.getDisplay(), SWT.CURSOR_HAND);
        pane.getShell().setCursor(hoverCursor);
    }

    /**
     * The public way to build the listener; it delegates to the private constructor.
     */
    public CursorHoverListener(final DeleteUserAccountCheckPane aPane, final CheckPaneAccess access) {
        this(aPane);
    }
}
