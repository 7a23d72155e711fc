/*
 * On a click on the promo-code dialog's link, passes the dialog's display and the fixed support
 * address to removeImage on the ImageLookup service, ignoring the event text.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SupportLinkListener extends SelectionAdapter {

    final PromocodeFeedbackDialog owner;

    SupportLinkListener(PromocodeFeedbackDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        FacadeApplication.getService(ImageLookup.class).removeImage(this.owner.getDisplay(), "http://vendor.example/support");
    }
}
