/*
 * Builds a pop-up SWT menu from an ordered list of actions and rebuilds it on demand.
 * populateActions creates each item at once and records what each createItem or addSeparator call
 * returns, in menu order. updateMenuItems later disposes every recorded action and re-creates
 * items only for those now available, skipping a separator when no available action has come since
 * the previous one.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

public class ActionMenu extends ActionContext {

    private final Menu menu;
    private final List<SyncAction> actions;

    public ActionMenu(Shell shell, BrowserContext presenter) {
        super(shell, presenter);
        this.menu = new Menu(shell, SWT.POP_UP);
        this.actions = new ArrayList();
    }

    /**
     * Each call appends a new set without clearing the list, so calling it twice duplicates every
     * entry; the order of the adds fixes the order of the menu.
     */
    public void populateActions(boolean omitSyncAction) {
        this.actions.add((new OpenAction(this)).createItem(this.menu));
        this.actions.add((new SeparatorAction(this.getPresenter())).addSeparator(this.menu));
        this.actions.add((new SyncToLocalAction(this)).createItem(this.menu));
        if (!omitSyncAction) {
            this.actions.add((new ShowInLanladexAction2(this)).createItem(this.menu));
        }

        this.actions.add((new CopyLinkAction(this)).createItem(this.menu));
        this.actions.add((new ShowInFinderAction(this)).createItem(this.menu));
    }

    public void updateMenuItems() {
        Iterator<SyncAction> iterator = this.actions.iterator();

        SyncAction action;
        while (iterator.hasNext()) {
            action = (SyncAction) iterator.next();
            action.dispose();
        }

        // Separators are only added after at least one visible action since the previous separator.
        int i = 0;
        iterator = this.actions.iterator();

        while (iterator.hasNext()) {
            action = (SyncAction) iterator.next();
            boolean isSeparator = action instanceof SeparatorAction;
            if (action.isAvailable()) {
                // Example: if the open action is unavailable, the separator is reached with the
                // counter at 0 and is skipped. If it is available, the counter is 1, so the
                // separator is shown and the counter resets to 0.
                if (!isSeparator || i > 0) {
                    action.createItem(this.menu);
                }
                i = isSeparator ? 0 : i + 1;
            }
        }
    }

    public Menu getMenu() {
        return this.menu;
    }
}
