/*
 * Holds one row's toggle button, text field, label and action button for the owning export task,
 * so callers can reach the row's controls together.
 */
package app.ui;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

class WidgetGroup {
    private final Button toggleButton;
    private final Text textField;
    private final Label label;
    private final Button actionButton;
    final AbstractExportTask owner;

    public WidgetGroup(AbstractExportTask owner, Button toggleButton, Text text, Label label, Button actionButton) {
        this.owner = owner;
        this.toggleButton = toggleButton;
        this.textField = text;
        this.label = label;
        this.actionButton = actionButton;
    }

    public Button getToggleButton() {
        return this.toggleButton;
    }

    public Text getTextField() {
        return this.textField;
    }

    /**
     * Unlike the other getters, this one is package-private.
     */
    final Label getLabel() {
        return this.label;
    }

    public Button getActionButton() {
        return this.actionButton;
    }
}
