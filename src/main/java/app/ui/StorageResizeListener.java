/*
 * Re-fits the storage pane's table columns through invokeResizeColumns whenever the control this
 * listener is registered on is resized.
 */
package app.ui;

import com.lanladex.presentation.dialog.manage.BusinessStoragePane;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

public class StorageResizeListener extends ControlAdapter {

    final BusinessStoragePane pane;

    public StorageResizeListener(BusinessStoragePane pane) {
        this.pane = pane;
    }

    @Override
    public void controlResized(ControlEvent event) {
        BusinessStoragePane.invokeResizeColumns(pane);
    }
}
