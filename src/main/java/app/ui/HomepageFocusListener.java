/*
 * Selects all of the homepage field's text whenever it gains focus, so typing replaces the old
 * value.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class HomepageFocusListener extends FocusAdapter {

    final EditDetailsDialog dialog;

    HomepageFocusListener(EditDetailsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void focusGained(FocusEvent e) {
        dialog.homepageText.selectAll();
    }
}
