/*
 * Acts once: the first time the wildcard text becomes non-empty, it activates the pattern filter,
 * ticks the exclude box and removes itself, so later edits leave the exclude state to the user.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class WildcardAutoEnableListener implements ModifyListener {

    final FilterSettingsPanel panel;

    WildcardAutoEnableListener(FilterSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        if (!panel.wildcardText.getText().equals("")) {
            // The model is set directly because SWT's setSelection on the box fires no selection
            // event for ExcludeCheckboxListener.
            panel.model.setActive(true);
            panel.excludeCheckbox.setSelection(true);
            panel.wildcardText.removeModifyListener(this);
        }
    }
}
