/*
 * Builds a pop-up menu for a backup entry from a list of sync actions that share this controller's
 * shell, context and selection. createActions must run once to fill the list, and refreshActions
 * then rebuilds the menu from it.
 */
package app.ui;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * The context menu with the actions for a backup entry.
 *
 */
public class BackupContextMenu extends SyncController {

    private final Menu menu;
    private final List<SyncAction> actions;

    public BackupContextMenu(Shell shell, BrowserContext context) {
        super(shell, context);
        menu = new Menu(shell, SWT.POP_UP);
        actions = new LinkedList<SyncAction>();
    }

    /**
     * Creates all available actions.
     *
     * @param hideShareAction hide the online share option
     */
    public void createActions(boolean hideShareAction) {
        // Each createItem or addSeparator returns the action itself, so the list holds the actions
        // in menu order.
        actions.add(new AddBackupFolderAction2(this).createItem(menu));
        actions.add(new RemoveBackupAction(this).createItem(menu));
        actions.add(new SeparatorAction(getPresenter()).addSeparator(menu));
        actions.add(new BackupNowAction(this).createItem(menu));
        actions.add(new BackupSettingsAction(this).createItem(menu));
        // When the share action is hidden it never enters the list, so refreshActions cannot bring
        // it back.
        if (!hideShareAction) {
            actions.add(new ShowOnlineAction(this).createItem(menu));
        }
        actions.add(new ShowOnDiskAction(this).createItem(menu));
        actions.add(new OpenSyncDetailsAction(this).createItem(menu));
    }

    /**
     * Recreates the menu items of all currently available actions.
     */
    public void refreshActions() {
        // Disposing every item first empties the menu, so only the available actions reappear, in
        // list order.
        for (SyncAction action : actions) {
            action.dispose();
        }
        for (SyncAction action : actions) {
            if (action.isAvailable()) {
                action.createItem(menu);
            }
        }
    }

    public Menu getMenu() {
        return menu;
    }
}
