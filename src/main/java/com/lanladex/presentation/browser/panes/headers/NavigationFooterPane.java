/*
 * Shows a navigation strip whose visibility follows a VisibilityModel taken from the browser
 * context's history tracker. Each refresh2 compares the model with the cached visible flag. Only a
 * change toggles the control, rewrites its GridData and relayouts the parent, while the superclass
 * refresh runs on every call made while the model says visible.
 */
package com.lanladex.presentation.browser.panes.headers;

import com.lanladex.presentation.widget.NavigationPane;

import app.ui.BrowserContext;
import app.ui.ColorCache;
import app.ui.RefreshListener2;
import app.ui.VisibilityModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class NavigationFooterPane extends NavigationPane implements RefreshListener2 {

    private VisibilityModel visibilityModel;

    private boolean visible;

    public NavigationFooterPane(Composite parent, BrowserContext browserController,
            ColorCache colors) {
        super(parent, browserController.getHistoryTracker(), colors.getSecondaryScheme(), 0);

        setBackgroundMode(SWT.INHERIT_DEFAULT);
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        visibilityModel = browserController.getHistoryTracker();
        visibilityModel.setListener(this);
        // Seeding the flag with the opposite of the model makes the first refresh2 apply the
        // layout data. For example, a visible model gives visible=false, so the show branch runs
        // and sets heightHint 24.
        visible = !visibilityModel.isVisible();
        refresh2();
    }

    @Override
    public void refresh2() {
        if (!isDisposed()) {
            if (visibilityModel.isVisible()) {
                if (!visible) {
                    setVisible(true);
                    ((GridData) getLayoutData()).exclude = false;
                    ((GridData) getLayoutData()).heightHint = 24;
                    visible = true;
                    getParent().layout();
                }
                super.refresh();
            } else {
                if (visible) {
                    // When hidden, exclude=true and a zero height hint take the pane out of the
                    // grid, and the parent layout call makes the freed space take effect.
                    setVisible(false);
                    ((GridData) getLayoutData()).exclude = true;
                    ((GridData) getLayoutData()).heightHint = 0;
                    visible = false;
                    getParent().layout();
                }
            }
        }
    }

    @Override
    public Control getControl() {
        return this;
    }
}
