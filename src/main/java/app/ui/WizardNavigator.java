package app.ui;

/**
 * The window side of a wizard: shows pages by index and lets the footer's model check a page
 * before moving on.
 */
public interface WizardNavigator {

    /** Shows the page with the given index, building it on first use. */
    void goToPage(int index) throws UserException;

    int getCurrentIndex();

    void beforeNext() throws InterruptedException, UserException;

    /** Refreshes the window and its current page. */
    void refresh2();
}
