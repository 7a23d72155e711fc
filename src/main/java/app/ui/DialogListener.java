package app.ui;

/**
 * Interface for button actions of a dialog.
 */
public interface DialogListener extends RefreshListener2 {

    /**
     * Action for the first button.
     */
    void onFirstChoice();

    /**
     * Action for the second button.
     */
    void onSecondChoice();

    /**
     * Action for the third button.
     */
    void onThirdChoice();

}
