/*
 * Lays out the general page in two columns: a startup property section, a spacer, a titled
 * file-system-integration row, a spacer, an overlay-icon link row with its title only when the
 * controller has an app component, and a sync settings section. Saving writes the integration pane
 * first, then the controller's settings.
 */
package com.lanladex.presentation.dialog.preferences.general;

import com.lanladex.presentation.dialog.preferences.PreferencesPagePane;

import app.ui.UserException;
import app.ui.StartupPropertiesGroup;
import app.ui.AppSettings;
import app.ui.PreferencesBase;
import app.ui.UpdateComponent;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class GeneralPreferencesPagePane extends PreferencesPagePane {
    private FsiPropertiesPane fsiPane;
    private OverlayIconPropertiesPane overlayIconPane;

    public GeneralPreferencesPagePane(final Composite parent, final PreferencesBase preferences) {
        super(parent, preferences);
    }

    @Override
    public void createContents(final Composite composite) {
        setColumns(2);
        // The controller must be an AppSettings; each cast here and in save depends on it.
        addPropertySection(((AppSettings) getController()).getStartupSettings());
        WidgetFactory.createFillLabel(composite, false);
        final StartupPropertiesGroup fsiSettings = ((AppSettings) getController()).getGeneralSettings();
        addSectionTitle(fsiSettings.getTitle());
        fsiPane = new FsiPropertiesPane(composite, fsiSettings);
        fsiPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        WidgetFactory.createFillLabel(composite, false);
        final UpdateComponent component = ((AppSettings) getController()).getAppComponent();
        // With no component, overlayIconPane stays null and no section or title is added; save
        // does not use it.
        if (component != null) {
            addSectionTitle(component.getTitle());
            overlayIconPane = new OverlayIconPropertiesPane(composite, component);
            overlayIconPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        }
        addPropertySection(((AppSettings) getController()).getSyncSettings());
    }

    @Override
    public void save() throws UserException {
        // fsiPane exists only after createContents; if it throws UserException, the controller's
        // save is skipped.
        fsiPane.save();
        ((AppSettings) getController()).save();
    }
}
