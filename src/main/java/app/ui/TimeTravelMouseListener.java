package app.ui;

import com.lanladex.presentation.browser.panes.TimeTravelPane;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * A mouse press on the close icon toggles its time model off.
 */
public class TimeTravelMouseListener extends MouseAdapter {
    final TimeTravelPane timeTravelPane;

    public TimeTravelMouseListener(TimeTravelPane pane) {
        this.timeTravelPane = pane;
    }

    @Override
    public void mouseDown(MouseEvent event) {
        TimeTravelPane.getTimeModel(this.timeTravelPane).toggleMode();
    }
}
