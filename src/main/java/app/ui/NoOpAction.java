package app.ui;

/**
 * Menu separator: an action with no label and no behaviour.
 */
public class NoOpAction extends MenuAction {

    @Override
    protected void performAction(FileSelection selection, int arg) {
    }
}
