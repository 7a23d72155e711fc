/*
 * Builds a composite with a two-column grid and one row for each name/value pair: a label with the
 * name, then a text holding the value. A value longer than 100 characters goes into a wrapping
 * text that is 360 pixels wide. Other values stay on one line and grab the spare horizontal space.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class InfoFieldsPanel {
    private Composite panel;

    public InfoFieldsPanel(final NameValuePair[] fields, Composite parent) {
        panel = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout(2, false);
        panel.setLayout(gl);
        // An empty array gives an empty panel; a null array throws NullPointerException here.
        for (int i = 0; i < fields.length; i++)
            createFieldRow(panel, fields[i]);
    }

    private Label createFieldRow(Composite parent, NameValuePair nvp) {
        Label lName = WidgetFactory.createLabel(parent, SWT.NONE);
        lName.setText(nvp.getName());
        GridData gdLabel = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
        lName.setLayoutData(gdLabel);

        String description = nvp.getValue();

        // long values wrap inside a fixed-width text instead of stretching the row
        boolean multiLine = description.length() > 100;
        int style = multiLine ? SWT.WRAP : SWT.NONE;
        Text txtName = WidgetFactory.createText(parent, style);

        txtName.setText(WidgetFactory.escapeMnemonics(description));
        // Example: a 150-character value gets SWT.WRAP, no horizontal grab and widthHint 360. A
        // value of exactly 100 characters stays on one line.
        GridData gdValue = new GridData(SWT.BEGINNING, SWT.CENTER, !multiLine, false);
        if (multiLine)
            gdValue.widthHint = 360;
        txtName.setLayoutData(gdValue);
        return null;
    }

    public Composite getPanel() {
        return panel;
    }

}
