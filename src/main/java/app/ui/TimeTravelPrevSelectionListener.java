package app.ui;

import com.lanladex.presentation.browser.panes.TimeTravelPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The left arrow steps the time model one version back.
 */
public class TimeTravelPrevSelectionListener extends SelectionAdapter {
    final TimeMachineFilter model;

    public TimeTravelPrevSelectionListener(TimeTravelPane pane, TimeMachineFilter model) {
        this.model = model;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        model.stepTo(false);
    }
}
