/*
 * Records the transfer pane's parent shell geometry as it changes. A move passes the shell's
 * location to saveMaxSize and a resize passes its size to saveMinSize, each together with the
 * pane's session info.
 */
package app.ui;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class PaneResizeListener extends ControlAdapter {

    final ErrorRequest listener;
    final TransferWindowPane pane;

    public PaneResizeListener(TransferWindowPane pane, ErrorRequest listener) {
        this.pane = pane;
        this.listener = listener;
    }

    @Override
    public void controlMoved(ControlEvent event) {
        // The shell is looked up through the pane on every event rather than cached.
        Shell shell = TransferWindowPane.getParentShell(this.pane);
        Point location = shell.getLocation();
        this.listener.saveMaxSize(TransferWindowPane.getSessionInfo(this.pane), location);
    }

    @Override
    public void controlResized(ControlEvent event) {
        Shell shell = TransferWindowPane.getParentShell(this.pane);
        Point size = shell.getSize();
        this.listener.saveMinSize(TransferWindowPane.getSessionInfo(this.pane), size);
    }
}
