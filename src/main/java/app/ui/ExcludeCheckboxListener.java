/*
 * Copies the exclude checkbox's checked state into the panel's pattern filter model each time the
 * user toggles it.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExcludeCheckboxListener extends SelectionAdapter {

    final FilterSettingsPanel panel;

    ExcludeCheckboxListener(FilterSettingsPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The widget state is read when the event arrives, so the model follows the box rather
        // than being flipped.
        panel.model.setActive(panel.excludeCheckbox.getSelection());
    }
}
