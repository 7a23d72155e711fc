/*
 * A callback that, each time it is invoked, asks the held delete-account pane to recompute its
 * content size.
 */
package app.ui;

import com.lanladex.presentation.dialog.dialog.DeleteUserAccountMainPane;

public class DeleteAccountAction implements Callback2 {
    final DeleteUserAccountMainPane pane;

    public DeleteAccountAction(DeleteUserAccountMainPane pane) {
        this.pane = pane;
    }

    @Override
    public void invoke() {
        this.pane.updateContentSize();
    }
}
