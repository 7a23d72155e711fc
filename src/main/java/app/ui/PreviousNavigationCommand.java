/*
 * Command whose execute calls the navigation model's start and whose displayed name is the model's
 * start text, fetched from the pane each time.
 */
package app.ui;

import com.lanladex.presentation.widget.NavigationPane;

/**
 * Navigates to the previous page.
 * 
 */
public class PreviousNavigationCommand implements Command3 {
    final NavigationPane pane;

    public PreviousNavigationCommand(NavigationPane navigationPane) {
        super();
        pane = navigationPane;

    }

    public void execute() {
        NavigationPane.getModel(pane).start();

    }

    public String getCommandName() {
        return NavigationPane.getModel(pane).getStartText();
    }

}
