/*
 * Builds the application's menus from actions supplied by an ActionIdentifiers provider, choosing
 * items by preference level, section, selection and feature switches. The fill methods that take
 * an SWT Menu wrap it in MenuBuilder2 and place actions with primary, secondary or tertiary
 * weight. fillMenuItems instead writes through the MenuBuilder interface with check, radio, toggle
 * and submenu items. createMenu attaches a MenuShownListener, so a popup is cleared and rebuilt
 * through fillMenuItems with a null context each time it opens. Two static flags capture the
 * preference level and gate many items.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class ContextMenus {

	/**
	 * Supplies the actions placed in the menus, except ShareSubMenuAction, which is built here,
	 * and the selection, section and account queries that gate them.
	 */
	private final ActionIdentifiers itemProvider;

	/**
	 * Both flags are computed once at class initialization, so a later change of the preference
	 * level is not seen by any menu built here. Level 1 sets modeOne, level 0 sets modeZero, and
	 * any other level leaves both false.
	 */
	private static boolean modeOne = FacadeApplication.getService(Preferences.class).getLevel() == 1;
	private static boolean modeZero = FacadeApplication.getService(Preferences.class).getLevel() == 0;

	public ContextMenus(ActionIdentifiers itemProvider) {
		this.itemProvider = itemProvider;
	}

	/**
	 * By level: 0 adds the share-context and invite-friends actions; 1 adds the friend list and
	 * invite friends but drops the final separator and exit; any other level adds none of those
	 * three yet keeps exit.
	 */
	public void fillMainMenu(Menu menu, ViewContext context) {
		MenuBuilder2 m = new MenuBuilder2(menu);

		m.addPrimaryIfEnabled(itemProvider.getGroupAddSubMenu(context));

		m.addSeparator();

		m.addPrimary(itemProvider.getFileUploadAction(context));
		// The null check comes before isEnabled, so an absent ResourceFinder service skips the
		// open-with menu instead of throwing.
		if(FacadeApplication.getService(ResourceFinder.class) != null && FacadeApplication.getService(ResourceFinder.class).isEnabled())
			m.addPrimaryIfEnabled(itemProvider.getOpenWithMenu(context));
		m.addPrimaryIfEnabled(itemProvider.getCreateFolderAction(context));
		m.addPrimaryIfEnabled(itemProvider.getFileAddAction(context));
		m.addPrimary(itemProvider.getDownloadAction(context));
		if (modeOne)
			m.addPrimary(itemProvider.getFriendListMenu(context));

		m.addPrimary(itemProvider.getFileSynchronizeAction(context));

		m.addSeparator();

		m.addPrimary(itemProvider.getReleaseAction(context));
		m.addPrimary(itemProvider.getApplyAction(context));
		m.addPrimary(itemProvider.getCopyTextAction(context));
		m.addPrimary(itemProvider.getSendFilesAction(context));
		m.addPrimary(itemProvider.getFileVersionsMenu(context));
		m.addPrimary(itemProvider.getRestoreAction(context));
		m.addPrimary(itemProvider.getOpenPropertiesAction(context));

		m.addSeparator();

		if (modeZero)
			m.addPrimary(itemProvider.getShareContextAction(context));

		if (modeZero || modeOne)
			m.addPrimary(itemProvider.getInviteFriendsAction(context));

		m.addPrimary(itemProvider.getPublishAction(context));
		m.addPrimary(itemProvider.getContextShareAction(context));

		// Device entries and their leading separator appear only when FacadeApplication reports
		// devices enabled.
		if (FacadeApplication.isDevicesEnabled()) {
			m.addSeparator();

			m.addPrimary(itemProvider.getDeviceSettingsAction(context));
			m.addPrimary(itemProvider.getDeviceLoginAction(context));
			m.addPrimary(itemProvider.getShowDumpOverviewAction(context));
		}

		m.addSeparator();

		m.addPrimary(itemProvider.getOpenSettingsAction(context));

		m.addSeparator();

		m.addPrimary(itemProvider.getSignOutAction(context));
		if (!modeOne)
		{
			m.addSeparator();
			m.addPrimary(itemProvider.getExitAction(context));
		}
	}

	/**
	 * The share-context action appears here only when the level is not 0, the complement of
	 * fillMainMenu, which shows it only at level 0. Invite friends, sort and refresh appear only
	 * at levels other than 0 and 1.
	 */
	public void fillSecondaryMenu(Menu menu, ViewContext context) {
		MenuBuilder2 m = new MenuBuilder2(menu);
		m.addPrimary(itemProvider.getCutAction(context));
		m.addPrimary(itemProvider.getCopyFilesAction(context));
		m.addPrimary(itemProvider.getPasteAction(context));
		m.addPrimary(itemProvider.getFileDeleteAction(context));
		m.addSeparator();
		m.addPrimary(itemProvider.getSelectAllAction(context));
		m.addSeparator();
		if (!modeZero)
			m.addPrimary(itemProvider.getShareContextAction(context));
		if (!modeZero && !modeOne)
		{
			m.addPrimary(itemProvider.getInviteFriendsAction(context));
			m.addSeparator();
			m.addSecondaryCommand(itemProvider.getViewSortActions(context));
			m.addPrimary(itemProvider.getRefreshAction(context));
		}
	}

	/**
	 * Level 1 omits back, forward and everything nested under them. Level 0 keeps back and forward
	 * but omits the panel, sort, filter, group and storage-purchase entries. The goto-url, recent,
	 * view-style, rooms, task-list and full-screen entries are added at every level.
	 */
	public void fillContextMenu(Menu menu, ViewContext context) {
		MenuBuilder2 m = new MenuBuilder2(menu);
		if (!modeOne)
		{
			m.addPrimary(itemProvider.getBackAction(context));
			m.addPrimary(itemProvider.getForwardAction(context));
			m.addSeparator();

			if (!modeZero) {
				m.addSecondary(itemProvider.getTogglePanelAction2(context));
				m.addSecondary(itemProvider.getViewSortActions(context));

				m.addSeparator();

				m.addPrimary(itemProvider.getEnableFilterAction(context));
				m.addPrimary(itemProvider.getEnableGroupAction(context));
				m.addPrimary(itemProvider.getEnableSortAction(context));

				// The storage purchase entry and its separator are shown only while Clock2 is not
				// expired; the same gate recurs in fillListMenu and fillFolderMenu.
				if (!Clock2.isExpired()) {
					m.addSeparator();
					m.addPrimary(itemProvider.getBuyStorageAction(context));
				}
				m.addSeparator();
			}
		}
		
		m.addSecondary(itemProvider.getGotoUrlAction(context));

		m.addSecondary(itemProvider.getRecentMenu(context));
		
		m.addSeparator();

		m.addTertiary(itemProvider.getDetailViewAction(context));
		m.addTertiary(itemProvider.getThumbnailViewAction(context));

		m.addSeparator();

		m.addTertiaryCommand(itemProvider.getInviteRoomsMenu(context));
		m.addSeparator();
		m.addTertiaryCommand(itemProvider.getMultiTaskList(context));

		m.addPrimary(itemProvider.getFullScreenAction(context));
	}

	/**
	 * The first entry is a ShareSubMenuAction created on each call and configured with the
	 * provider's parent context and the given view context.
	 */
	public void fillShareMenu(Menu menu, ViewContext context) {
		MenuBuilder2 m = new MenuBuilder2(menu);
		m.addPrimaryIfEnabled(new ShareSubMenuAction().configure(itemProvider.getParentContext(), context));
		m.addSeparator();
		m.addPrimary(itemProvider.getAddFriendAction(context));
		m.addPrimary(itemProvider.getMagnifyAction(context));
		m.addPrimary(itemProvider.getGroupListAction(context));
		m.addPrimary(itemProvider.getJoinGroupAction(context));
		m.addSeparator();
		m.addPrimary(itemProvider.getInviteFriendsAction(context));
		m.addPrimary(itemProvider.getGroupEditAction(context));
		m.addPrimary(itemProvider.getOpenHelpAction(context));
		m.addSeparator();
		m.addPrimary(itemProvider.getAboutAction(context));
	}

	public void fillEditMenu(Menu menu, ViewContext context) {
		MenuBuilder2 m = new MenuBuilder2(menu);
		m.addPrimary(itemProvider.getGoUpAction(context));
		m.addPrimary(itemProvider.getGoDownAction(context));
		m.addPrimary(itemProvider.getRenameAction(context));
		// Settings and its separator are dropped at level 1, the same rule that removes exit from
		// fillMainMenu.
		if (!modeOne)
		{
			m.addSeparator();
			m.addPrimary(itemProvider.getOpenSettingsAction(context));
		}
	}

	/**
	 * Uses the same filter, group, sort and storage block as fillFolderMenu. It is preceded by
	 * back, up, group-actions and recent entries and followed by one tertiary entry per window
	 * action, in the provider's order.
	 */
	public void fillListMenu(Menu menu, ViewContext context) {
		MenuBuilder2 m = new MenuBuilder2(menu);
		m.addPrimary(itemProvider.getBackAction(context));
		m.addPrimary(itemProvider.getUpAction(context));
		m.addSeparator();
		m.addSecondary(itemProvider.getGroupActionsMenu(context));
		m.addSecondary(itemProvider.getRecentMenu(context));
		m.addSeparator();
		m.addSecondary(itemProvider.getTogglePanelAction2(context));
		m.addSecondary(itemProvider.getViewSortActions(context));
		m.addSeparator();
		m.addPrimary(itemProvider.getEnableFilterAction(context));
		m.addPrimary(itemProvider.getEnableGroupAction(context));
		m.addPrimary(itemProvider.getEnableSortAction(context));
		if (!Clock2.isExpired()) {
			m.addSeparator();
			m.addPrimary(itemProvider.getBuyStorageAction(context));
		}
		m.addSeparator();
		for (MenuAction i : itemProvider.getWindowActions(context))
			m.addTertiary(i);
	}

	public void fillFolderMenu(Menu menu, ViewContext context) {
		MenuBuilder2 m = new MenuBuilder2(menu);
		m.addSecondary(itemProvider.getTogglePanelAction2(context));
		m.addSecondary(itemProvider.getViewSortActions(context));
		m.addSeparator();
		m.addPrimary(itemProvider.getEnableFilterAction(context));
		m.addPrimary(itemProvider.getEnableGroupAction(context));
		m.addPrimary(itemProvider.getEnableSortAction(context));
		if (!Clock2.isExpired()) {
			m.addSeparator();
			m.addPrimary(itemProvider.getBuyStorageAction(context));
		}
		m.addSeparator();
		m.addSecondaryCommand(itemProvider.getViewSortActions(context));
		m.addPrimary(itemProvider.getRefreshAction(context));
	}

	/**
	 * The attached listener clears and refills the popup on every show, so callers need not fill
	 * it beforehand.
	 */
	public final Menu createMenu(Shell shell) {
		final Menu menu = new Menu(shell, SWT.POP_UP);
		menu.addMenuListener(new MenuShownListener(this, menu));
		return menu;
	}

	/**
	 * Disposes every current item, leaving the menu itself in place and empty for a refill.
	 */
	public final void clearMenu(Menu menu) {
		for (MenuItem m : menu.getItems()) {
			m.dispose();
		}
	}

	/**
	 * Runs the same item logic as a shown popup, but through a read-only builder and with the
	 * caller's context.
	 */
	public void fillDynamicMenu(Menu menu, ViewContext context){
		fillMenuItems(ReadOnlyMenuState.createReadOnly(menu), context);
	}


	/**
	 * The primary selected item decides the company branch. A CompanyEntity skips the common, edit
	 * and fallback storage items and gets the open-with menu here instead. Separators are
	 * requested between groups whether or not a group added anything.
	 */
	void fillMenuItems(MenuBuilder m, ViewContext context) {

		// A null context yields a null selection and so the non-company path; MenuShownListener
		// passes null, so popups built by createMenu always take that path.
		FileSelection selection = (context == null) ? null:context.getSelection2();
		boolean isCompany;

		if(selection == null)
		{
			isCompany = false;
		}else{
			isCompany = (selection.getPrimaryItem() instanceof CompanyEntity);
		}

		if (!isCompany)
			addCommonItems(m, context);

		m.addSeparator();

		addCategoryItems(m, context);

		m.addSeparator();

		// Only companies get open-with here, and non-company menus get it inside addCommonItems,
		// so it appears at most once.
		if (isCompany && FacadeApplication.getService(ResourceFinder.class) != null && FacadeApplication.getService(ResourceFinder.class).isEnabled())
			m.addItem(itemProvider.getOpenWithMenu(context));

		m.addSeparator();

		// The share submenu is added for every selection type and is built fresh on each fill.
		m.addItem(new ShareSubMenuAction().configure(itemProvider.getParentContext(), context));

		m.addSeparator();

		if (!isCompany)
			addEditItems(m, context);
		
		m.addSeparator();

		addSharingItems(m, context);

		// addCommonItems already adds storage items when isAccountSelected is true. This branch covers
		// the opposite case, so storage items are added once whichever view is active, unless the
		// item is a company entity.
		if (!isCompany && !itemProvider.isAccountSelected(context))
		{
			addStorageItems(m, context);
		}

		m.addSeparator();

		addSyncItems(m, context);

		m.addSeparator();

		addTrashItems(m, context);

		m.addSeparator();

		addFileItems(m, context);

		m.addCheckItem(itemProvider.getToggleSidebarAction(context));

		m.addSeparator();

		// Both blocks need a ready builder and an empty selection; with anything selected, the
		// view-style radio items and the rooms entry are left out.
		if (m.isReady() && itemProvider.isSelectionEmpty(context) ) {
			m.addRadioItem(itemProvider.getDetailViewAction(context));
			m.addRadioItem(itemProvider.getThumbnailViewAction(context));
			m.addSeparator();
		}

		if (m.isReady() && itemProvider.isSelectionEmpty(context)) {
			m.addCheckItem(itemProvider.getInviteRoomsMenu(context));
			m.addSeparator();
		}

		addViewItems(m, context);
		addPluginItems(m, context);
	}

	/**
	 * The sync-root add and remove entries are added only for a non-empty selection; otherwise
	 * nothing is added.
	 */
	private void addSyncItems(MenuBuilder m, ViewContext context) {
		if (!itemProvider.isSelectionEmpty(context) ) {
			m.addCheckItem(itemProvider.getSynchronizeRootFolderAction(context));
			m.addCheckItem(itemProvider.getRemoveSyncRootFolderAction(context));
		}
	}

	/**
	 * Open and apply always come first. The section block follows when the builder reports
	 * enabled, the selection is empty, or the builder is not ready. At most one section test
	 * matches, and MY_FILES additionally needs a selected account before upload is added.
	 */
	private void addCategoryItems(MenuBuilder m, ViewContext context) {

		m.addCheckItem(itemProvider.getOpenSelectionAction(context));
		m.addCheckItem(itemProvider.getApplyAction(context));
		if (m.isEnabled() || itemProvider.isSelectionEmpty(context) || !m.isReady()) {
			m.addSeparator();
			if (HomeSection.MY_CONTACTS == itemProvider.getSection(context)) {
				m.addCheckItem(itemProvider.getAddFriendAction(context));
				m.addCheckItem(itemProvider.getMagnifyAction(context));
			}
			if (HomeSection.MY_GROUPS == itemProvider.getSection(context)) {
				m.addCheckItem(itemProvider.getLeaveGroupAction(context));
				m.addCheckItem(itemProvider.getShowGroupMembersAction(context));
				m.addCheckItem(itemProvider.getRemoveGroupAction(context));
			}
			if (HomeSection.MY_NEWS == itemProvider.getSection(context)) {
				m.addCheckItem(itemProvider.getMarkSelectedAction(context));
			}
			if (HomeSection.MY_FILES == itemProvider.getSection(context) && itemProvider.isAccountSelected(context)) {
				m.addCheckItem(itemProvider.getFileUploadAction(context));
			}
		}
	}

	/**
	 * Upload needs a ready builder. When an account is selected, a separator and the storage items
	 * go between the dump-start and send-files entries.
	 */
	private void addCommonItems(MenuBuilder m, ViewContext context) {

		if (m.isReady())
			m.addCheckItem(itemProvider.getFileUploadAction(context));
		if(FacadeApplication.getService(ResourceFinder.class) != null && FacadeApplication.getService(ResourceFinder.class).isEnabled())
			m.addItem(itemProvider.getOpenWithMenu(context));
		m.addCheckItem(itemProvider.getDownloadAction(context));
		m.addCheckItem(itemProvider.getCopyTextAction(context));
		m.addCheckItem(itemProvider.getDumpStartAction(context));
		if (itemProvider.isAccountSelected(context)) {
			m.addSeparator();
			addStorageItems(m, context);
		}
		m.addCheckItem(itemProvider.getSendFilesAction(context));
		m.addCheckItem(itemProvider.getFileVersionsMenu(context));
		m.addCheckItem(itemProvider.getRestoreAction(context));
	}

	private void addEditItems(MenuBuilder m, ViewContext context) {

		m.addCheckItem(itemProvider.getCutAction(context));
		m.addCheckItem(itemProvider.getCopyFilesAction(context));
		m.addCheckItem(itemProvider.getPasteAction(context));
		m.addCheckItem(itemProvider.getFileDeleteAction(context));
	}

	/**
	 * The debug menu joins only in dev mode; the other entries are added unconditionally.
	 */
	private void addFileItems(MenuBuilder m, ViewContext context) {
		m.addCheckItem(itemProvider.getOpenHistoryAction(context));

		if(FacadeApplication.isDevMode())
			m.addCheckItem(itemProvider.getDebugMenu(context));

		m.addCheckItem(itemProvider.getShowDumpOverviewAction(context));
		m.addCheckItem(itemProvider.getOpenReportAction(context));
		m.addCheckItem(itemProvider.getShowMessageAction(context));

	}

	/**
	 * The goto-url submenu needs a ready builder and a selection that is non-empty and not
	 * multiple. addTrashItems adds the same submenu only for an empty selection, so one fill never
	 * adds it twice. Remove friend needs a non-empty selection and a ready builder.
	 */
	private void addSharingItems(MenuBuilder m, ViewContext context) {
		if(!itemProvider.isSelectionEmpty(context) && m.isReady() && !itemProvider.hasMultipleSelection(context)) {
			m.addSubmenu(itemProvider.getGotoUrlAction(context));
		}
		m.addCheckItem(itemProvider.getShareContextAction(context));
		m.addCheckItem(itemProvider.getInviteFriendsAction(context));
		m.addToggleItem(itemProvider.getContextShareAction(context));
		m.addItem(itemProvider.getGroupAddSubMenu(context));
		m.addCheckItem(itemProvider.getPublishAction(context));

		m.addSeparator();

		if (!itemProvider.isSelectionEmpty(context) && m.isReady())
			m.addCheckItem(itemProvider.getRemoveFriendAction(context));
		m.addCheckItem(itemProvider.getShareDetailsAction(context));
	}

	/**
	 * This is reached from addCommonItems when an account is selected, or from fillMenuItems when
	 * none is, both only for non-company selections, so it runs once per such fill. Its three
	 * removeItem calls sit between the group menu and the storage purchase entry.
	 */
	private void addStorageItems(MenuBuilder m, ViewContext context) {

		m.addCheckItem(itemProvider.getGroupListAction(context));
		m.addCheckItem(itemProvider.getGroupEditAction(context));
		m.addItem(itemProvider.getGroupMenuAction(context));
		m.removeItem(itemProvider.getMemberListQuery(context));
		m.removeItem(itemProvider.getGroupQueryMenu(context));
		m.removeItem(itemProvider.getContextMenuGroup(context));
		m.addCheckItem(itemProvider.getBuyStorageAction(context));
		m.addCheckItem(itemProvider.getJoinGroupAction(context));
		m.addCheckItem(itemProvider.getTradeStorageAction(context));
		m.addCheckItem(itemProvider.getShowFragmentFilesAction(context));
	}

	/**
	 * Clear trash is always added. The goto-url and recent submenus and a separator follow only
	 * for an empty selection on a ready builder.
	 */
	private void addTrashItems(MenuBuilder m, ViewContext context) {

			m.addCheckItem(itemProvider.getClearTrashAction(context));
		if(itemProvider.isSelectionEmpty(context) && m.isReady()){
			m.addSubmenu(itemProvider.getGotoUrlAction(context));
			m.addSubmenu(itemProvider.getRecentMenu(context));
			m.addSeparator();
		}
	}

	/**
	 * The bell entry is limited to the MY_NEWS section; the help, about, tutorial, URL, website
	 * and settings entries follow in every case.
	 */
	private void addViewItems(MenuBuilder m, ViewContext context) {

		if (HomeSection.MY_NEWS == itemProvider.getSection(context))
			m.addCheckItem(itemProvider.getBellAction(context));

		m.addCheckItem(itemProvider.getOpenHelpAction(context));
		m.addCheckItem(itemProvider.getAboutAction(context));
		m.addCheckItem(itemProvider.getTutorialAction(context));
		m.addCheckItem(itemProvider.getOpenUrlAction(context));
		m.addCheckItem(itemProvider.getWebsiteAction(context));
		m.addCheckItem(itemProvider.getOpenSettingsAction(context));
	}

	/**
	 * Plugin actions appear only when UserSession2.bypassRateLimit is set. MenuCommandModel entries
	 * become plain items, and every other action becomes a check item.
	 */
	private void addPluginItems(MenuBuilder m, ViewContext context) {

		// This flag is read on each fill, unlike the static mode flags, so a change shows in the
		// next menu built.
		if (UserSession2.bypassRateLimit) {
			m.addSeparator();

			final MenuAction[] pluginMenuActions = itemProvider.getAdminActions(context);

			for (MenuAction action : pluginMenuActions) {
				if (action instanceof MenuCommandModel) {
					m.addItem((MenuCommandModel) action);
				} else {
					m.addCheckItem(action);
				}
			}
		}

	}

	
	/**
	 * Every action is requested with a null context, and a separator precedes the first entry.
	 */
	public void fillBasicMenu(final Menu menu) {
		MenuBuilder2 m = new MenuBuilder2(menu);

		m.addSeparator();
		m.addPrimary(itemProvider.getFileUploadAction(null));
		m.addPrimary(itemProvider.getDownloadAction(null));

		m.addSeparator();
		m.addPrimary(itemProvider.getOpenHelpAction(null));
		m.addPrimary(itemProvider.getAboutAction(null));

		m.addSeparator();
		m.addPrimary(itemProvider.getAddFriendAction(null));
		m.addPrimary(itemProvider.getMagnifyAction(null));
		m.addPrimary(itemProvider.getGroupListAction(null));
		
		m.addSeparator();
		
		m.addPrimary(itemProvider.getGroupEditAction(null));
		m.addPrimary(itemProvider.getInviteFriendsAction(null));
		m.addPrimary(itemProvider.getLeaveGroupAction(null));
		m.addPrimary(itemProvider.getShowGroupMembersAction(null));
		
		m.addSeparator();

		m.addPrimary(itemProvider.getSignOutAction(null));
		
		
	}
	
	public ActionIdentifiers getItemProvider() {
		return itemProvider;
	}

}
