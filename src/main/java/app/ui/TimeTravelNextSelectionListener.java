package app.ui;

import com.lanladex.presentation.browser.panes.TimeTravelPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The right arrow steps the time model one version forward.
 */
public class TimeTravelNextSelectionListener extends SelectionAdapter {
    final TimeMachineFilter model;

    public TimeTravelNextSelectionListener(TimeTravelPane pane, TimeMachineFilter model) {
        this.model = model;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        model.stepTo(true);
    }
}
