/*
 * Builds one preferences row for a startup properties group: a checkbox bound to the group's first
 * field, a name label, an optional options combo, a push button whose clicks go to an open
 * listener, and a status label on a second row. Whenever the toggle, the checkbox or the combo
 * changes, the listener classes call refreshContent, which runs updateContent to recompute the
 * checkbox icon, the name, whether the combo is enabled and the hint text. Those listeners receive
 * only the pane, so they reach the icons, toggle and logger through the static getters. save hands
 * the combo's current text to the group, or null when there is no combo.
 */
package com.lanladex.presentation.dialog.preferences.general;

import app.ui.ArrayUtil;
import app.ui.FacadeApplication;
import app.ui.FileSystemIntegrationSelectionListener;
import app.ui.FsiPropertiesDisposeListener;
import app.ui.FsiPropertiesListener;
import app.ui.FsiPropertiesOpenListener;
import app.ui.StartupPropertiesGroup;
import app.ui.UserException;
import app.ui.ImageRef;
import app.ui.Property;
import app.ui.PropertiesSelectionListener;
import app.ui.ResourceIcon;
import app.ui.Messages;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FsiPropertiesPane extends Composite {
    private final StartupPropertiesGroup properties;

    /**
     * Group field 0, cast unchecked: a field whose value is not a Boolean fails only where
     * getValue is unboxed, as in getStatusImage.
     */
    private final Property<Boolean> toggle;
    private Button checkbox;
    private Label nameLabel;
    private Label optionsLabel;
    private Combo optionsCombo;
    private Label statusLabel;

    private ImageRef driveIcon;
    private ImageRef driveErrorIcon;
    private ImageRef emptyIcon;

    private static final Logger log = LoggerFactory.getLogger(FsiPropertiesPane.class);

    @SuppressWarnings("unchecked")
    public FsiPropertiesPane(final Composite parent, final StartupPropertiesGroup properties) {
        super(parent, SWT.NONE);
        this.properties = properties;

        // Five columns fit one row: checkbox, name, options label, combo and button with a drive
        // mount, or checkbox, name spanning 3 and button without one; the status label then wraps
        // to a second row.
        final GridLayout layout = new GridLayout(5, false);
        setLayout(layout);
        layout.horizontalSpacing = 0;

        // The group's field list must hold at least one entry, or get(0) throws.
        toggle = (Property<Boolean>) properties.getFields().get(0);
        checkbox = WidgetFactory.createCheckbox(this, toggle.getValue(), "", 1);
        checkbox.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

        // Icons are obtained once per pane and shared with the dispose listener through the static
        // getters.
        driveIcon = new ResourceIcon("statusbar/drive.png").obtain();
        driveErrorIcon = new ResourceIcon("statusbar/drive_error.png").obtain();
        emptyIcon = new ResourceIcon("statusbar/empty.png").obtain();
        checkbox.setImage(getStatusImage());
        checkbox.addDisposeListener(new FsiPropertiesDisposeListener(this));
        checkbox.addSelectionListener(new FileSystemIntegrationSelectionListener(this));
        // A property listener lets changes made to the toggle elsewhere refresh this pane too.
        toggle.addListener(new FsiPropertiesListener(this));

        nameLabel = WidgetFactory.createLabel(this, SWT.NONE);

        // Without a drive mount, optionsLabel and optionsCombo stay null, which updateContent and
        // save both check.
        if (properties.hasDriveMount()) {
            optionsLabel = WidgetFactory.createLabel(this, SWT.NONE);
            optionsLabel.setText(" " + Messages.getString("StartupPropertiesFacade.7"));
            final String[] options = properties.getOptions();
            optionsCombo = WidgetFactory.createCombo(this, SWT.READ_ONLY);
            optionsCombo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
            optionsCombo.setItems(options);
            // If the default path's index falls outside the items, for example -1, Combo.select
            // ignores it and the combo starts with no selection and empty text.
            optionsCombo.select(ArrayUtil.indexOf(options, properties.getDefaultPath()));
            ((GridData) optionsCombo.getLayoutData()).grabExcessHorizontalSpace = false;
            ((GridData) optionsCombo.getLayoutData()).horizontalAlignment = SWT.BEGINNING;
            ((GridData) optionsCombo.getLayoutData()).horizontalIndent = 4;
            optionsCombo.addSelectionListener(new PropertiesSelectionListener(this));
        } else {
            final GridData gridData = new GridData();
            nameLabel.setLayoutData(gridData);
            gridData.horizontalSpan = 3;
        }
        final Button title = WidgetFactory.createPlainButton(this, SWT.PUSH);
        title.addSelectionListener(new FsiPropertiesOpenListener(this));
        title.setText(properties.getTitleText());
        // Enabled state is set once here; updateContent does not revisit it.
        title.setEnabled(properties.isLoaded());
        title.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));

        statusLabel = WidgetFactory.createLabel(this, SWT.NONE);
        final GridData gridData = new GridData();
        statusLabel.setLayoutData(gridData);
        gridData.horizontalSpan = 3;
        // Runs last because it reads every widget created above.
        updateContent();
    }

    /**
     * Empty icon while the toggle is off; when on, the drive icon if settings are ready or the
     * drive state is false, else the error icon. Example: on, not ready, drive state true gives
     * the error icon.
     */
    private Image getStatusImage() {
        return 
            toggle.getValue()
                ? FacadeApplication.getSettings().isReady() || !properties.getDriveState()
                    ? driveIcon.getImage()
                    : driveErrorIcon.getImage()
                : emptyIcon.getImage();
    }

    private void updateContent() {
        checkbox.setImage(getStatusImage());
        nameLabel.setText(toggle.getName());
        if (optionsCombo != null) {
            optionsCombo.setEnabled(toggle.getValue());
        }
        // && binds before ||: the hint shows when the combo text differs from the current drive,
        // or when needsChange holds for the checkbox state. This needs hasDriveMount to answer as
        // it did in the constructor, since the combo is null otherwise.
        if (properties.hasDriveMount() && !optionsCombo.getText().equals(properties.getDrive()) || properties.needsChange(checkbox.getSelection())) {
            statusLabel.setText(properties.getHintText());
        } else {
            statusLabel.setText("");
        }
        // Re-lays the row because the label texts, and so their sizes, may have changed.
        layout(true);
    }

    /** Saves the settings together with the selected option, if any. */
    public void save() throws UserException {
        properties.save(optionsCombo == null ? null : optionsCombo.getText());
    }

    /**
     * These static getters serve the listener classes, which receive only the pane instance.
     */
    public static ImageRef getDriveErrorIcon(FsiPropertiesPane pane) {
        return pane.driveErrorIcon;
    }

    public static ImageRef getDriveIcon(FsiPropertiesPane pane) {
        return pane.driveIcon;
    }

    public static ImageRef getEmptyIcon(FsiPropertiesPane pane) {
        return pane.emptyIcon;
    }

    public static Property getToggle(FsiPropertiesPane pane) {
        return pane.toggle;
    }

    public static Logger getLogger() {
        return log;
    }

    /**
     * Gives listeners access to the private updateContent.
     */
    public static void refreshContent(FsiPropertiesPane pane) {
        pane.updateContent();
    }
}
