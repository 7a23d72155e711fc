package app.ui;

import com.lanladex.presentation.browser.panes.TimeTravelPane;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * A press on the present label steps the time model one version forward.
 */
public class TimeTravelNextMouseListener extends MouseAdapter {
    final TimeMachineFilter model;

    public TimeTravelNextMouseListener(TimeTravelPane pane, TimeMachineFilter model) {
        this.model = model;
    }

    @Override
    public void mouseDown(MouseEvent event) {
        model.stepTo(true);
    }
}
