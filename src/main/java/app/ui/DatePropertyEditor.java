/*
 * Edits a date setting with a label and a drop-down date widget spanning three columns, using the
 * setting's description as the tooltip when it has one. Losing focus calls commit, which writes
 * year, month and day to the setting; refresh then reads them back into the widget.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

public class DatePropertyEditor implements PropertyEditor2 {
    private DateSetting property;
    private DateTime dateTime;

    public DatePropertyEditor(Composite composite, DateSetting property) {
        this.property = property;
        WidgetFactory.createTextLabel(composite, property.getName());
        this.dateTime = WidgetFactory.createDateTime(composite, property.getFlags() | SWT.DATE | SWT.MEDIUM | SWT.DROP_DOWN);
        GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
        this.dateTime.setLayoutData(gridData);
        this.dateTime.addFocusListener(new DateFocusListener(this));
        if (property.hasDescription()) {
            this.dateTime.setToolTipText(property.getDescription());
        }
        refresh();
    }

    @Override
    public GridData getGridData() {
        return (GridData) this.dateTime.getLayoutData();
    }

    @Override
    public void commit() {
        // Years before 1752 are raised to 1752 before saving, so a widget year of 1600 is stored
        // as 1752 with the same month and day.
        if (this.dateTime.getYear() < 1752) {
            this.dateTime.setYear(1752);
        }
        this.property.setDate(this.dateTime.getYear(), this.dateTime.getMonth(), this.dateTime.getDay());
        // Reading back after saving makes the widget show whatever the setting kept.
        refresh();
    }

    @Override
    public void refresh() {
        this.dateTime.setDate(this.property.getYear(), this.property.getMonth(), this.property.getDay());
    }
}
