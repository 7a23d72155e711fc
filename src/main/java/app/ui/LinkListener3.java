/*
 * On a link click in the error dialog, passes the dialog's display and the link text to
 * removeImage on the ImageLookup service.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LinkListener3 extends SelectionAdapter {

    final ErrorDialog owner;

    LinkListener3(ErrorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        FacadeApplication.getService(ImageLookup.class).removeImage(this.owner.shell.getDisplay(), e.text);
    }
}
