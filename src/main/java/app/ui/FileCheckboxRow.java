/*
 * Binds one filter rule to a checkbox labelled and tooltipped from that rule, and writes the
 * user's toggles back through FileCheckboxListener; setNode swaps in another rule without
 * rebuilding the widget.
 */
package app.ui;

import javax.annotation.Nonnull;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class FileCheckboxRow {

    FileFilter2 node;

    Button checkbox;

    public FileCheckboxRow(@Nonnull FileFilter2 node, @Nonnull Composite composite) {
        this.node = node;

        this.checkbox = WidgetFactory.createPlainButton(composite, SWT.CHECK);
        this.checkbox.setText(FilterNames.getButtonName(this.node));
        this.checkbox.setToolTipText(FilterNames.getTooltip(this.node));
        // Takes two cells of the parent's grid, so in a two-column grid the checkbox gets a row of
        // its own.
        GridData gda = new GridData(SWT.FILL, SWT.TOP, false, false);
        gda.horizontalSpan = 2;
        this.checkbox.setLayoutData(gda);
        this.checkbox.setSelection(this.node.isActive());

        this.checkbox.addSelectionListener(new FileCheckboxListener(this));
    }

    /**
     * Only the selection is refreshed; label and tooltip stay those of the constructor's rule, and
     * SWT's setSelection fires no selection event, so nothing is written back.
     */
    public void setNode(FileFilter2 node) {
        this.node = node;
        this.checkbox.setSelection(node.isActive());
    }

    public void addSelectionListener(SelectionListener listener) {
        this.checkbox.addSelectionListener(listener);
    }
}
