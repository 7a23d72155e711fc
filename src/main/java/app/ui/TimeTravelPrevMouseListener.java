package app.ui;

import com.lanladex.presentation.browser.panes.TimeTravelPane;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * A press on the past label steps the time model one version back.
 */
public class TimeTravelPrevMouseListener extends MouseAdapter {
    final TimeMachineFilter model;

    public TimeTravelPrevMouseListener(TimeTravelPane pane, TimeMachineFilter model) {
        this.model = model;
    }

    @Override
    public void mouseDown(MouseEvent event) {
        model.stepTo(false);
    }
}
