/*
 * Writes the show-dialog checkbox state straight into the repository's dialog settings on each
 * click; unlike the bandwidth listener it stores the selection as is, not inverted.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ShowDialogListener extends SelectionAdapter {
    final UserSession2 model;
    final Button showDialogButton;
    final FragmentToBlobDialog dialog;

    ShowDialogListener(FragmentToBlobDialog dialog, UserSession2 model, Button showDialogButton) {
        super();
        this.dialog = dialog;
        this.model = model;
        this.showDialogButton = showDialogButton;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        model.getRepository().getDialogSettings().setVisible(showDialogButton.getSelection());
    }
}
