/*
 * Edits a boolean notification field with a check box spanning three grid columns and a link
 * beside it. Toggling the box goes through BooleanSelectionListener, and the link opens a
 * selection dialog through BrowseSelectionListener; both call refresh afterwards.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

public class BooleanPropertyEditor implements PropertyEditor2 {
    final Button checkbox;
    private final Link link;
    private final NotificationTypeField property;

    public BooleanPropertyEditor(Composite composite, NotificationTypeField property) {
        this.property = property;
        this.checkbox = WidgetFactory.createLaidOutButton(composite, SWT.CHECK);
        this.checkbox.addSelectionListener(new BooleanSelectionListener(this, property));
        refresh();
        this.checkbox.setText(property.getName());
        ((GridData) this.checkbox.getLayoutData()).horizontalSpan = 3;
        this.link = WidgetFactory.createLinkWithText(composite, property.getSelectLinkText());
        this.link.addSelectionListener(new BrowseSelectionListener(this, property, composite));
    }

    @Override
    public GridData getGridData() {
        return null;
    }

    /**
     * Left empty because BooleanSelectionListener writes the value on each toggle.
     */
    @Override
    public void commit() {
    }

    @Override
    public void refresh() {
        Boolean val = (Boolean) this.property.getValue();
        // A null value shows as a grayed, checked box; true shows checked and false unchecked.
        this.checkbox.setGrayed(val == null);
        this.checkbox.setSelection(val == null || val.booleanValue());
    }
}
