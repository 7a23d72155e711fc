/*
 * Shows one link describing an update component's state, inset horizontally inside an inner
 * composite, and routes its clicks to an overlay icon listener. The text is one of three: not
 * installed, installed with isAvailable true (outdated), or installed and current.
 */
package com.lanladex.presentation.dialog.preferences.general;

import app.ui.OverlayIconListener;
import app.ui.Messages;
import app.ui.UpdateComponent;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

public class OverlayIconPropertiesPane extends Composite {
    public OverlayIconPropertiesPane(final Composite parent, final UpdateComponent component) {
        super(parent, SWT.NONE);

        // inner composite gives the link a horizontal margin
        final Composite outerComposite = new Composite(this, SWT.NONE);
        final GridData data = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
        final FillLayout fillLayout = new FillLayout();
        fillLayout.marginWidth = 5;
        outerComposite.setLayout(fillLayout);
        setLayoutData(data);
        setLayout(new FillLayout());
        final Link link = WidgetFactory.createLink(outerComposite, SWT.NONE);
        final String componentName = component.getComponentName();
        // Checks run in order: not installed wins over availability, so isAvailable matters only
        // for an installed component. Only the first two texts pass through markExternalLinks.
        if (!component.isInstalled()) {
            link.setText(Messages.markExternalLinks(Messages.getString("OverlayIconPropertiesPane.notinstalled",
                                                                           componentName)));
        } else if (component.isAvailable()) {
            link.setText(Messages.markExternalLinks(Messages.getString("OverlayIconPropertiesPane.outdated",
                                                                           componentName)));
        } else {
            link.setText(Messages.getString("OverlayIconPropertiesPane.installed", componentName));
        }
        // The listener also gets the component and the outer parent, not only this pane.
        link.addSelectionListener(new OverlayIconListener(this, component, parent));
    }
}
