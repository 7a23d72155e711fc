/*
 * Keeps transfer settings in step with the bandwidth checkbox of the fragment-to-blob dialog: each
 * click writes the inverse of the checkbox state to three flags on the model.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class BandwidthLimitListener extends SelectionAdapter {
    final UserSession2 model;
    final Button bandwidthButton;
    final FragmentToBlobDialog dialog;

    BandwidthLimitListener(FragmentToBlobDialog dialog, UserSession2 model, Button bandwidthButton) {
        super();
        this.dialog = dialog;
        this.model = model;
        this.bandwidthButton = bandwidthButton;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // The checkbox was set up as the inverse of this encrypted flag, so writing the inverse
        // back keeps the two in step; a checked box stores false.
        model.getConfig().getTransferSettings().setEncrypted(!bandwidthButton.getSelection());
        TransferSettings settings = model.getLegacyClearance().getBlobBuffer();
        settings.setAdaptiveBuffer(!bandwidthButton.getSelection());
        settings.setBufferAdjusted(!bandwidthButton.getSelection());
    }
}
