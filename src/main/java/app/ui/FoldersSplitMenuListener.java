/*
 * Keeps the folders split button's drop-down in step with its seven actions: each menu item is
 * enabled or disabled from its action's isEnabled, then the menu is placed under the button and
 * shown. A menu request and a press on the button both go through the same routine, so either one
 * opens the menu.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import de.ikoffice.widgets.SplitButton;
import de.ikoffice.widgets.SplitButtonSelectionListener;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class FoldersSplitMenuListener implements SplitButtonSelectionListener {

	final MenuItem menuItemOne;
	final MenuAction actionOne;
	final MenuItem menuItemTwo;
	final MenuAction actionTwo;
	final MenuItem menuItemThree;
	final MenuAction actionThree;
	final MenuItem menuItemFour;
	final MenuAction actionFour;
	final MenuItem menuItemFive;
	final MenuAction actionFive;
	final MenuItem menuItemSix;
	final MenuAction actionSix;
	final MenuItem menuItemSeven;
	final MenuAction actionSeven;
	final SplitButton splitButton;
	final Menu dropMenu;
	final FoldersPane foldersPane;

	/**
	 * Items and actions arrive in pairs (download, upload, transfers, share, new folder, refresh,
	 * delete) and are stored as pairs one to seven in that order.
	 */
	public FoldersSplitMenuListener(FoldersPane foldersPane, MenuItem downloadMenuItem, MenuAction downloadAction, MenuItem menuItemUpload,
			MenuAction uploadAction, MenuItem transfersViewMenuItem, MenuAction transferAction, MenuItem shareMenuItem,
			MenuAction shareAction, MenuItem newFolderMenuItem, MenuAction newFolderAction, MenuItem refreshMenuItem,
			MenuAction refreshAction, MenuItem deleteMenuItem, MenuAction deleteAction, SplitButton splitFilesMenuButton,
			Menu dropMenu) {
		
		this.foldersPane = foldersPane;
		this.menuItemOne = downloadMenuItem;
		this.actionOne = downloadAction;
		this.menuItemTwo = menuItemUpload;
		this.actionTwo = uploadAction;
		this.menuItemThree = transfersViewMenuItem;
		this.actionThree = transferAction;
		this.menuItemFour = shareMenuItem;
		this.actionFour = shareAction;
		this.menuItemFive = newFolderMenuItem;
		this.actionFive = newFolderAction;
		this.menuItemSix = refreshMenuItem;
		this.actionSix = refreshAction;
		this.menuItemSeven = deleteMenuItem;
		this.actionSeven = deleteAction;
		this.splitButton = splitFilesMenuButton;
		this.dropMenu = dropMenu;
	}

	@Override
	public boolean showMenu() {
		refreshMenuState();
		return true;
	}

	@Override
	public void buttonSelected() {
		refreshMenuState();
	}

	/**
	 * Enabled states are read at each call, so the menu reflects the actions as they are when it
	 * opens.
	 */
	private void refreshMenuState() {
		this.menuItemOne.setEnabled(actionOne.isEnabled());
		this.menuItemTwo.setEnabled(actionTwo.isEnabled());
		this.menuItemThree.setEnabled(actionThree.isEnabled());
		this.menuItemFour.setEnabled(actionFour.isEnabled());
		this.menuItemFive.setEnabled(actionFive.isEnabled());
		this.menuItemSix.setEnabled(actionSix.isEnabled());
		this.menuItemSeven.setEnabled(actionSeven.isEnabled());

		Rectangle rectangle = splitButton.getBounds();
		// Anchors the menu 7 pixels right of the button's left edge, at its bottom edge. Bounds
		// x=20, y=5, height=24 give (27, 29) in the parent's coordinates, which are then converted
		// to display coordinates for setLocation.
		Point point = new Point(rectangle.x + 7, rectangle.y + rectangle.height);
		point = splitButton.getParent().toDisplay(point);
		dropMenu.setLocation(point);
		dropMenu.setVisible(true);
	}

}
