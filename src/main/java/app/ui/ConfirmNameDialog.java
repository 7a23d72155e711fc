package app.ui;

import com.lanladex.presentation.dialog.company.CompanyGroupsPane;

/**
 * Force user to enter group name as provided to prevent accidental deletion
 */
public class ConfirmNameDialog extends DeviceField {

    /**
     * The user must type this name exactly, case included.
     */
    final String expectedName;

    final CompanyGroupsPane pane;

    public ConfirmNameDialog(CompanyGroupsPane pane, String title, String message, String errorTitle, String defaultText, String expectedName) {
        super(title, message, errorTitle, defaultText);
        this.pane = pane;
        this.expectedName = expectedName;
    }

    /**
     * For a confirmation asked by a menu action, with the default OK button and no pane.
     */
    public ConfirmNameDialog(MenuAction action, String title, String message, String expectedName) {
        super(title, message);
        this.pane = null;
        this.expectedName = expectedName;
    }

    @Override
    public String resolveText(String newText) {
        // Only an exact match enables OK.
        if (newText.equals(expectedName)) {
            return null;
        }
        // An empty field blocks OK but shows no warning yet.
        if (newText.length() == 0) {
            return "";
        }
        // Any other text blocks OK and names the expected group.
        return Messages.getString("GroupRemoveGroupAction.Warninig.NotMatch", expectedName);
    }
}
