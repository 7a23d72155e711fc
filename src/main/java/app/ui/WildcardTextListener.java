/*
 * Writes every change of the wildcard field into the model's pattern text, including changes made
 * by setText in FilterSettingsPanel.update.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class WildcardTextListener implements ModifyListener {

    final FilterSettingsPanel panel;

    WildcardTextListener(FilterSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        panel.model.setPatternText(panel.wildcardText.getText());
    }

}
