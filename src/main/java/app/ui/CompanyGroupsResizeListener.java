/*
 * Sends every resize event to the pane's static relayout method, passing the pane stored at
 * construction, so the listener holds no other state.
 */
package app.ui;

import com.lanladex.presentation.dialog.company.CompanyGroupsPane;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Listener that relayouts the corresponding CompanyGroupsPane whenever
 * it is resized.
 *
 */
public class CompanyGroupsResizeListener extends ControlAdapter {

    final CompanyGroupsPane pane;

    public CompanyGroupsResizeListener(final CompanyGroupsPane pane) {
        this.pane = pane;
    }

    @Override
    public void controlResized(ControlEvent controlEvent) {
        CompanyGroupsPane.relayout(this.pane);
    }
}
