/*
 * On selection, asks the ImageLookup service to add an image for the event's display from the
 * value returned by ButtonStyles.businessBuyUrl().
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ShowSyncSettingsSelectionAdapter extends SelectionAdapter {

    @Override
    public void widgetSelected(SelectionEvent e) {
        FacadeApplication.getService(ImageLookup.class).addImage(e.display, ButtonStyles.businessBuyUrl());
    }
}
