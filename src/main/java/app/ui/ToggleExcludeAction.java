/*
 * Marks the pattern filter model modified whenever a rule checkbox row is toggled; the rule's own
 * state is set separately by FileCheckboxListener.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleExcludeAction extends SelectionAdapter {

    final FilterSettingsPanel panel;

    ToggleExcludeAction(FilterSettingsPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.model.markModified();
    }

}
