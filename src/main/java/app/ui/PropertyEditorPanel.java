/*
 * Builds a two-column panel with an arrow icon and a label showing the property's name, in the
 * shared label font and with the property's flags as the label style. commit and refresh do
 * nothing and getGridData returns null; the constructor sets the panel's own layout data.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Shows a property's name next to an arrow icon; it edits nothing itself.
 */
public class PropertyEditorPanel implements PropertyEditor2 {

    private final StringValueHolder property;

    public PropertyEditorPanel(final Composite parent, final StringValueHolder property) {
        this.property = property;

        final Composite panel = new Composite(parent, SWT.NONE);
        // Forces children to draw with the panel's background.
        panel.setBackgroundMode(SWT.INHERIT_FORCE);
        panel.setLayout(new GridLayout(2, false));

        WidgetFactory.createIconLabel(panel, "misc/arrow_right.png", SWT.NONE);

        // The property's flags are used as the label's SWT style bits.
        final Label title = new Label(panel, property.getFlags());
        title.setFont(FontRegistry.getInstance().getLabelFont());
        title.setText(property.getName());

        // Keeps the panel at its preferred size, aligned to the bottom with a 2-pixel top indent.
        final GridData data = new GridData(SWT.LEFT, SWT.BOTTOM, false, false);
        data.verticalIndent = 2;
        data.verticalAlignment = SWT.BOTTOM;
        panel.setLayoutData(data);
    }

    @Override
    public void commit() {}

    @Override
    public GridData getGridData() {
        return null;
    }

    @Override
    public void refresh() {}
}
