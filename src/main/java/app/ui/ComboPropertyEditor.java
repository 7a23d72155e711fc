/*
 * Shows a list-choice setting as a label and a read-only combo spanning three columns. Losing
 * focus triggers commit, which writes the selected index to the setting; refresh reads the
 * setting's index back into the combo.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class ComboPropertyEditor implements PropertyEditor2 {
    private ListChoiceSetting<?> property;
    private Combo combo;

    public ComboPropertyEditor(Composite composite, ListChoiceSetting<?> property) {
        this.property = property;
        WidgetFactory.createTextLabel(composite, property.getName());
        this.combo = WidgetFactory.createComboWithItems(composite, property.getOptionStrings(), property.getSelectedIndex(),
                3, property.getFlags() | SWT.READ_ONLY);
        GridData gridData = (GridData) this.combo.getLayoutData();
        // Asks for an 80 pixel wide combo and keeps it from taking extra horizontal space.
        gridData.widthHint = 80;
        gridData.grabExcessHorizontalSpace = false;
        this.combo.setVisibleItemCount(40);
        this.combo.addFocusListener(new ComboFocusListener(this));
    }

    @Override
    public GridData getGridData() {
        return (GridData) this.combo.getLayoutData();
    }

    @Override
    public void commit() {
        try {
            this.property.setSelectedIndex(this.combo.getSelectionIndex());
        } catch (UserException e) {
            refresh();
            new ErrorDialog2(this.combo.getShell(), e).open();
        }
    }

    @Override
    public void refresh() {
        this.combo.select(this.property.getSelectedIndex());
    }
}
