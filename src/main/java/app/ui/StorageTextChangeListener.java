/*
 * Re-runs the pane's redeem check after every text change and enables the redeem button only when
 * that check passes.
 */
package app.ui;

import com.lanladex.presentation.dialog.manage.BusinessStoragePane;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

public class StorageTextChangeListener implements ModifyListener {

    final BusinessStoragePane pane;

    public StorageTextChangeListener(BusinessStoragePane pane) {
        this.pane = pane;
    }

    @Override
    public void modifyText(ModifyEvent event) {
        BusinessStoragePane.getRedeemButton(pane).setEnabled(BusinessStoragePane.invokeCanRedeem(pane));
    }
}
