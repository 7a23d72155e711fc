/*
 * Command whose execute calls the navigation model's stop and whose displayed name is the model's
 * stop text. The model is looked up from the pane on each call.
 */
package app.ui;

import com.lanladex.presentation.widget.NavigationPane;

/**
 * Navigates to the next page.
 * 
 */
public class NextNavigationCommand implements Command3 {

    public NextNavigationCommand(NavigationPane navigationPane) {
        super();
        pane = navigationPane;

    }

    public void execute() {
        NavigationPane.getModel(pane).stop();
    }

    public String getCommandName() {
        return NavigationPane.getModel(pane).getStopText();
    }

    final NavigationPane pane;
}
