/*
 * Runnable that detaches the pane's table, then closes the pane's shell unless the pane is already
 * disposed.
 */
package app.ui;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

public class ClosePaneTask implements Runnable {
    final TransferWindowPane pane;

    public ClosePaneTask(TransferWindowPane pane_) {
        pane = pane_;
    }

    @Override
    public void run() {
        TransferWindowPane.setTable(pane, null);
        if (!pane.isDisposed()) {
            pane.getShell().close();
        }
    }
}
