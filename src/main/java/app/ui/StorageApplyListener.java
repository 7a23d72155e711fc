/*
 * Apply handler for the storage pane. It disables the redeem text and button, then passes the
 * trimmed code as an ActivationCode to the storage info's setCallback. Nothing in this listener
 * enables them again.
 */
package app.ui;

import com.lanladex.presentation.dialog.manage.BusinessStoragePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class StorageApplyListener extends SelectionAdapter {

    final BusinessStoragePane pane;

    public StorageApplyListener(BusinessStoragePane pane) {
        this.pane = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        BusinessStoragePane.getRedeemText(pane).setEnabled(false);
        BusinessStoragePane.getRedeemButton(pane).setEnabled(false);
        // The text is still readable after the field is disabled; trim drops surrounding spaces
        // from the code.
        BusinessStoragePane.getStorageInfo(pane).setCallback(new ActivationCode(BusinessStoragePane.getRedeemText(pane).getText().trim()));
    }
}
