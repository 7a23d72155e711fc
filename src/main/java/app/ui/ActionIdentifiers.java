/*
 * Holds the localized menu labels as static constants and declares the abstract factory methods
 * through which a subclass supplies each menu action or submenu model for a given ViewContext.
 * Each label is read once from Messages by key when the class is initialized, and many append a
 * numbered text from a ConfigService. That service is looked up lazily through FacadeApplication
 * and kept in a static field, so every constant that calls bundle() shares one lookup. Because all
 * constants are built during class initialization, FacadeApplication must already be able to
 * provide ConfigService when the class is first used.
 */
package app.ui;

public abstract class ActionIdentifiers {
    /**
     * Returns the cached ConfigService, asking FacadeApplication only while the cache is null. If
     * getService yields null, nothing is cached and the calling constant's getInfoText call throws
     * NullPointerException, which during static initialization makes the whole class fail to
     * initialize.
     */
    private static ConfigService bundle() {
	if (cachedBundle == null) {
	    cachedBundle = FacadeApplication.getService(ConfigService.class);
	}
	return cachedBundle;
    }

    /**
     * Static initializers run in textual order, so this explicit null assignment must stay above
     * the first constant that calls bundle(). Placed below one, it would wipe the service already
     * cached by earlier constants and force a second lookup.
     */
    private static ConfigService cachedBundle = null;

    /**
     * Puts a tab character between the message text and the getInfoText19 text, while the other
     * suffixed labels join the two with no separator.
     */
    public static final String COPY_FILES = Messages
	    .getString("EditCopyFileAction.0")
	    + "\t" + bundle().getInfoText19();
    /**
     * Constants without a bundle() call are just the Messages text for their key, as for this one
     * and the account, friend and group labels up to FILE_NEW_WINDOW_ACTION.
     */
    public static final String USER_EDIT_MY_PROFILE_ACTION = Messages
	    .getString("UserEditMyProfileAction.0");

    public static final String USER_MANAGE_ACCOUNT_ACTION = Messages
	    .getString("UserManageAccountAction.0");

    public static final String REMOVE_FRIEND = Messages
	    .getString("FileRemoveFriendAction.0");

    public static final String GROUP_SEARCH_GROUP_LINK = Messages
	    .getString("GroupSearchGroupAction.link");
    public static final String GROUP_ADD_PRIVATE_GROUP_TITLE = Messages
	    .getString("GroupAddPrivateGroupAction.title");

    public static final String GROUP_ADD_PUBLIC_GROUP_TITLE = Messages
	    .getString("GroupAddPublicGroupAction.title");

    public static final String GROUP_ADD_BUSINESS_GROUP_TITLE = Messages
	    .getString("GroupAddBusinesseGroupAction.title");

    /**
     * From here the file actions append a numbered ConfigService text straight after the message.
     * For example, OPEN is the FileOpenAction.0 text followed directly by getInfoText02. Numbers
     * 01 to 44 are all used in this class, and a few are shared between labels.
     */
    public static final String FILE_NEW_WINDOW_ACTION = Messages.getString(
	    "FileNewWindowAction.0") + bundle().getInfoText01();
    public static final String OPEN = Messages.getString(
	    "FileOpenAction.0") + bundle().getInfoText02();
    /**
     * APPLY's text comes from the FileOpenEnclosingFolderAction.Name key, and getInfoText03 is
     * used by no other constant.
     */
    public static final String APPLY = Messages.getString(
	    "FileOpenEnclosingFolderAction.Name") + bundle().getInfoText03();
    public static final String DOWNLOAD = Messages
	    .getString("FileDownloadAction.0")
	    + bundle().getInfoText04();

    /**
     * Shares getInfoText04 with DOWNLOAD, so a change to that config text alters both download
     * labels while their message keys stay separate.
     */
    public static final String DOWNLOAD_TO = Messages
    	    .getString("FileDownloadAction.DownloadTo")
    	    + bundle().getInfoText04();
    
    public static final String FILE_DOWNLOAD_TO_CACHE_ACTION = Messages
    .getString("FileDownloadToCacheAction.Title") + bundle().getInfoText05();

    /**
     * getInfoText06 belongs to this abort label alone, and getInfoText05 goes to the cache
     * download label above.
     */
    public static final String FILE_ABORT_DOWNLOAD_ACTION = Messages
	    .getString("FileAbortDownloadAction.0") +
		    bundle().getInfoText06();
    /**
     * CLOSE_SHELL takes getInfoText12, so suffix numbers do not follow declaration order; 07 to 11
     * appear further down.
     */
    public static final String CLOSE_SHELL = Messages.getString(
	    "FileCloseWindowAction.0") + bundle().getInfoText12();

    /**
     * Plain FileAddFolderAction text with no suffix, unlike the getInfoText10 folder labels that
     * follow.
     */
    public static final String FOLDER_ADD = Messages
	    .getString("FileAddFolderAction.0");
    /**
     * getInfoText10 is shared by this, CREATE_FOLDER and TOOLBAR_CREATE_FOLDER.
     */
    public static final String ADD_SUB_MENU_FOLDER = Messages.getString(
	    "AddSubMenu.Folder") + bundle().getInfoText10();
    public static final String BACKUP = Messages.getString(
	    "AddSubMenu.Backup") + bundle().getInfoText14();
    public static final String ADD_SYNCHRONIZATION = Messages.getString(
	    "AddSubMenu.Sync") + bundle().getInfoText15();
    /**
     * ADD_DEVICE is the only AddSubMenu label without a config suffix; the folder, backup and sync
     * entries append getInfoText10, 14 and 15.
     */
    public static final String ADD_DEVICE = Messages
	    .getString("AddSubMenu.Device");
    /**
     * Plain text from FileAddBackupFolderAction.name, separate from the suffixed BACKUP label.
     */
    public static final String FILE_ADD_BACKUP_FOLDER_ACTION = Messages
	    .getString("FileAddBackupFolderAction.name");
    public static final String CREATE_FOLDER = Messages
	    .getString("FileCreateFolderAction.0") +
		    bundle().getInfoText10();

    public static final String TOOLBAR_CREATE_FOLDER = Messages.getString(
	    "LanladexToolbar.Create.Folder") + bundle().getInfoText10();

    /**
     * RENAME, RENAME_GROUP and RENAME_LOCKED read FileEditDetailsAction keys 0, 1 and 2 and all
     * end with getInfoText08, so they differ only in message text.
     */
    public static final String RENAME = Messages
	    .getString("FileEditDetailsAction.0") +
		    bundle().getInfoText08();
    public static final String RENAME_GROUP = Messages
	    .getString("FileEditDetailsAction.1") +
		    bundle().getInfoText08();
    public static final String RENAME_LOCKED = Messages
	    .getString("FileEditDetailsAction.2") +
		    bundle().getInfoText08();
    public static final String USE_AS_FOLDER_THUMB = Messages
	    .getString("FileUseAsFolderThumbAction.name");

    /**
     * DELETE, OPEN_PROPERTIES and ADD_MENU each take a suffix no other constant uses: 09, 11 and
     * 16.
     */
    public static final String DELETE = Messages.getString(
	    "FileDeleteAction.0") + bundle().getInfoText09();
    public static final String OPEN_PROPERTIES = Messages.getString(
	    "FilePropertiesAction.0") + bundle().getInfoText11();
    public static final String ADD_MENU = Messages.getString(
	    "NewSubmenu.New") + bundle().getInfoText16();

    /**
     * The edit labels take 17 to 21, one each, except that COPY_FILES and COPY_TEXT share 19 and
     * EDIT_COPY_LINK_ACTION takes 18.
     */
    public static final String CUT = Messages.getString(
	    "EditCutAction.0") + bundle().getInfoText17();
    /**
     * Same key pattern and tab-separated getInfoText19 suffix as COPY_FILES.
     */
    public static final String COPY_TEXT = Messages.getString(
	    "EditCopyAction.0")
	    + "\t" + bundle().getInfoText19();
    public static final String EDIT_COPY_LINK_ACTION = Messages.getString(
	    "EditCopyLinkAction.0") + bundle().getInfoText18();
    public static final String PASTE = Messages.getString(
	    "EditPasteAction.0") + bundle().getInfoText20();
    public static final String SELECT_ALL = Messages.getString(
	    "EditSelectAllAction.0") + bundle().getInfoText21();
    /**
     * TOGGLE_SIDEBAR reads the ViewToggleDetailsAction.0 key with getInfoText22.
     */
    public static final String TOGGLE_SIDEBAR = Messages
	    .getString("ViewToggleDetailsAction.0") +
		    bundle().getInfoText22();

    public static final String NAVIGATION_GO_TO_SUB_MENU = Messages
	    .getString("NavigationGoToSubMenu.0");

    /**
     * The abstract methods, scattered between the constants, form the factory half of the class.
     * Each returns the action or model for the given ViewContext, and which code runs depends on
     * the subclass, such as the instance DialogPresenter.createFactory builds for a
     * BrowserContext. Declaring them here does not affect the order in which the constants are
     * initialized.
     */
    public abstract MenuAction getUpAction(ViewContext context);
    public abstract MenuAction getBackAction(ViewContext context);
    public abstract MenuAction getForwardAction(ViewContext context);

    public abstract MenuAction getExitAction(ViewContext context);

    /**
     * REFRESH takes getInfoText25; getRefreshAction and getRefreshAction2 are both declared below.
     */
    public static final String REFRESH = Messages.getString(
	    "ViewRefreshAction.0") + bundle().getInfoText25();

    public static final String HELP_WEBSITE_ACTION = Messages.getString(
	    "HelpWebsiteAction.0") + bundle().getInfoText35();

    /**
     * The window labels take 32 and 33. The help labels take 34 for the tutorial, 35 for the
     * website and 36 for about.
     */
    public static final String WINDOW_MINIMIZE_ACTION = Messages.getString(
	    "WindowMinimizeAction.0") + bundle().getInfoText32();
    public static final String WINDOW_ZOOM_ACTION = Messages.getString(
	    "WindowZoomAction.0") + bundle().getInfoText33();
    public static final String VIEW_DOWNLOADS_ACTION = Messages.getString(
	    "ViewDownloadsAction.0") + bundle().getInfoText23();
    /**
     * TOGGLE_VIEWER reads the ViewUploadsAction.0 key and takes getInfoText24, next to
     * VIEW_DOWNLOADS_ACTION's 23.
     */
    public static final String TOGGLE_VIEWER = Messages.getString(
	    "ViewUploadsAction.0") + bundle().getInfoText24();
    /**
     * The sync overview label takes 27 and the backup overview label takes 26, the reverse of
     * their declaration order.
     */
    public static final String SHOW_SYNC_OVERVIEW_ACTION = Messages
	    .getString("ShowSyncOverviewAction.Name") +
		    bundle().getInfoText27();
    public static final String SHOW_BACKUP_OVERVIEW_ACTION = Messages
	    .getString("ShowBackupOverviewAction.Name") +
		    bundle().getInfoText26();
    /**
     * SYSTRAY_ALLSEEN and SYSTRAY_ALLSEEN_PLAIN read the same Systray.allseen key, and only this
     * one appends getInfoText37.
     */
    public static final String SYSTRAY_ALLSEEN = Messages.getString(
	    "Systray.allseen") + bundle().getInfoText37();
    /**
     * COMMENT reads the FileAddCommentAction.link key with no suffix; getCommentAction is declared
     * below.
     */
    public static final String COMMENT = Messages
	    .getString("FileAddCommentAction.link");

    public static final String FRIEND_LIST_MENU = Messages
	    .getString("FriendListMenu.Name");
    public static final String USER_LEAVE_GROUP_HEADER_ACTION = Messages
	    .getString("UserLeaveGroupHeaderAction.0");
    public static final String SYSTRAY_ALLSEEN_PLAIN = Messages
	    .getString("Systray.allseen");
    public static final String FILE_MARK_AS_SPAM_ACTION = Messages
	    .getString("FileMarkAsSpamAction.0");

    /**
     * EXIT reads the UserCloseAction.exit key and appends getInfoText41.
     */
    public static final String EXIT = Messages.getString(
	    "UserCloseAction.exit") + bundle().getInfoText41();

    public static final String OPEN_SETTINGS = Messages.getString(
	    "ToolsOptionsAction.1") + bundle().getInfoText31();
    public static final String HELP_ABOUT_ACTION = Messages.getString(
	    "HelpAboutAction.0") + bundle().getInfoText36();

    /**
     * These two keys, like ViewGroupInvitationSubmenu below, have no dotted part after the action
     * name and are looked up exactly as written.
     */
    public static final String USER_FIND_FRIENDS_ACTION = Messages
	    .getString("UserFindFriendsAction");
    public static final String INVITE_FRIENDS = Messages
	    .getString("UserInviteFriendsAction");
    public static final String SIGN_OUT = Messages
	    .getString("UserSignOutAction.0");

    /**
     * SYSTRAY_14 appends getInfoText42, separate from the Systray.allseen labels.
     */
    public static final String SYSTRAY_14 = Messages.getString("Systray.14")
	    + bundle().getInfoText42();
    public static final String ACTION_UTIL = Messages
	    .getString("ActionUtil.0");
    /**
     * Two config suffixes are appended back to back, 07 then 13. UPLOAD reuses
     * getInfoText13 alone.
     */
    public static final String FILE_ADD = Messages.getString(
	    "FileAddAction.0") + bundle().getInfoText07() +
	    bundle().getInfoText13();

    /**
     * The group actions menu label comes from the FileAddToFavoritesAction.1 key.
     * getGroupActionsMenu below returns a MenuCommandModel rather than a MenuAction.
     */
    public static final String GROUP_ACTIONS_MENU = Messages
	    .getString("FileAddToFavoritesAction.1");
    public static final String FILE_POST_TO_GROUP_SUBMENU = Messages
	    .getString("FilePostToGroupSubmenu.0");

    /**
     * SORT is plain text; getViewSortActions below is declared to return a MenuCommandModel.
     */
    public static final String SORT = Messages
	    .getString("ViewSortBySubMenu.0");
    public static final String INVITE_ROOMS = Messages
	    .getString("ViewGroupInvitationSubmenu");

    public static final String WIN_ACTION_BUNDLER = Messages
	    .getString("WinActionBundler.0");
    public static final String HELP_TUTORIAL_ACTION = Messages.getString(
	    "HelpTutorialAction.0") + bundle().getInfoText34();
    public static final String GROUP_CREATE_GROUP_TITLE = Messages
	    .getString("GroupCreateGroupAction.title");
    public static final String GROUP_INVITE_USERS_DETAILS_ACTION = Messages
	    .getString("GroupInviteUsersDetailsAction.0");
    public static final String ADD_FRIEND = Messages
	    .getString("UserAddToFriendsAction.0");
    public static final String GROUP_INVITE_FRIENDS_NAME = Messages
	    .getString("GroupInviteFriends.Name");

    public static final String GROUP_SET_MEMBER_TYPE_SUBMENU = Messages
	    .getString("GroupSetMemberTypeSubmenu.0");

    public static final String GROUP_EXPEL_MEMBER_ACTION = Messages
	    .getString("GroupExpelMemberAction.6");
    public static final String GROUP_JOIN_GROUP_HEADER_ACTION = Messages
	    .getString("GroupJoinGroupHeaderAction.0");
    public static final String REMOVE_GROUP = Messages
	    .getString("GroupRemoveGroupAction.0");

    public static final String FILTER_SETTINGS = Messages
	    .getString("ToolsFilterSettingsAction.link");

    public static final String FILE_MARK_AS_RESTRICTED_ACTION = Messages
	    .getString("FileMarkAsRestrictedAction.0");
    public static final String FILE_MARK_AS_UNRESTRICTED_ACTION = Messages
	    .getString("FileMarkAsUnrestrictedAction.0");

    public static final String GROUP_EDIT = Messages
	    .getString("ManageGroup.action.name");
    public static final String TOOLS_NOTIFICATION_SETTINGS_LINK = Messages
	    .getString("ToolsNotificationSettingsAction.link");
    public static final String LANGUAGE = Messages
	    .getString("ToolsLanguageSubmenu.0");

    /**
     * NAVIGATION_FACADE_1 takes getInfoText28 and NAVIGATION_FACADE_0 takes 29, so the key index
     * and suffix number run in opposite directions.
     */
    public static final String NAVIGATION_FACADE_1 = Messages.getString(
	    "NavigationFacade.1") + bundle().getInfoText28();
    public static final String NAVIGATION_FACADE_0 = Messages.getString(
	    "NavigationFacade.0") + bundle().getInfoText29();

    public abstract MenuAction getCreateFolderAction(ViewContext context);

    public static final String NAVIGATION_PARENT_ACTION = Messages.getString(
	    "NavigationParentAction.0") + bundle().getInfoText30();

    public static final String TOOLS_CONTACT_SUBMENU_TITLE = Messages
	    .getString("ToolsContactSubmenu.title2");

    /**
     * GOTO_URL takes getInfoText43, while OPEN_BROWSER, GO_UP and GO_DOWN below are plain text.
     */
    public static final String GOTO_URL = Messages.getString(
	    "FileGotoUrlAction.name") + bundle().getInfoText43();
    public static final String OPEN_BROWSER = Messages
	    .getString("OpenUrlAction.0");
    public static final String GO_UP = Messages
	    .getString("GoUpAction.0");
    public static final String GO_DOWN = Messages
	    .getString("GoDownAction.0");
    /**
     * Of the FileShareAction labels, only SHARE_CONTEXT carries a suffix, getInfoText44, the
     * highest number used in this class. The sub-menu, web, friends and private labels are plain.
     */
    public static final String FILE_SHARE_SUB_MENU = Messages
	    .getString("FileShareAction.ShareSubMenu");
    public static final String SHARE_CONTEXT = Messages
	    .getString("FileShareAction.SharingAccess") +
		    bundle().getInfoText44();
    public static final String FILE_SHARE = Messages
	    .getString("FileShareAction.OnWeb");

    public abstract MenuAction getFileUploadAction(ViewContext context);

    public static final String FILE_SHARE_WITH_FRIENDS = Messages.getString(
	    "FileShareAction.WithFriends");
    public static final String FILE_SHARE_MAKE_PRIVATE = Messages.getString(
	    "FileShareAction.MakePrivate");

    public static final String REMOVE_BLOCK = Messages
	    .getString("FileRemoveBlockAction.name");
    public static final String FILE_SHOW_PACKAGE_CONTENTS = Messages
	    .getString("FileShowPackageContents.name");
    public static final String UPLOAD = Messages.getString(
	    "FileUploadAction.name") + bundle().getInfoText13();
    public static final String FILE_BACKUP_PROPERTIES = Messages
	    .getString("FileBackupProperties.name");
    public static final String SYNC_SETTINGS = Messages
	    .getString("FileSyncSettings.name");
    /**
     * TOGGLE_PANEL reads the ViewTimeMachine.action key and appends getInfoText38.
     */
    public static final String TOGGLE_PANEL = Messages
	    .getString("ViewTimeMachine.action") + bundle().getInfoText38();
    /**
     * From here through CLEAR_TRASH, every constant is the plain message for its key, with no
     * config suffix.
     */
    public static final String RESTORE = Messages.getString("FileRestore.name");
    /**
     * Shares the EditCopyFileAction prefix with COPY_FILES but reads the .busy key and has neither
     * the tab nor the suffix.
     */
    public static final String COPY_FILES_BUSY = Messages.getString("EditCopyFileAction.busy");
    public static final String OPEN_FILE = Messages.getString("FileOpenFileAction.0");
    public static final String BATCH_ITEM = Messages.getString("FileReloadAction.0");
    public static final String CLOSE = Messages.getString("WindowCloseAction.0");
    public static final String DEVICE = Messages.getString("DeviceAction.0");
    public static final String MAGNIFY = Messages.getString("ViewMagnifyAction.0");
    public static final String MARK_SELECTED = Messages.getString("EditMarkSelectedAction.0");
    public static final String OPEN_HELP = Messages.getString("HelpContentsAction.0");
    public static final String SET_ACTIVE_SHELL = Messages.getString("WindowActivateAction.0");
    public static final String BELL = Messages.getString("NotificationBellAction.0");
    public static final String DEVICE_LOGIN = Messages.getString("DeviceLoginAction.0");
    public static final String ENABLE_FILTER = Messages.getString("ViewEnableFilterAction.0");
    public static final String ENABLE_GROUP = Messages.getString("ViewEnableGroupAction.0");
    public static final String ENABLE_SORT = Messages.getString("ViewEnableSortAction.0");
    public static final String FRIEND = Messages.getString("FriendAction.0");
    public static final String OPEN_HISTORY = Messages.getString("OpenHistoryAction.0");
    public static final String OPEN_REPORT = Messages.getString("OpenReportAction.0");
    public static final String OPEN_SELECTION = Messages.getString("FileOpenSelectionAction.0");
    public static final String OPEN_WITH_MENU = Messages.getString("FileOpenWithMenu.0");
    public static final String RECENT_MENU = Messages.getString("NavigationRecentMenu.0");
    public static final String SHARE_DETAILS = Messages.getString("ShareDetailsAction.0");
    public static final String SHOW_GROUP_MEMBERS = Messages.getString("GroupShowMembersAction.0");
    public static final String SHOW_MESSAGE = Messages.getString("ShowMessageAction.0");
    public static final String SHOW_PERMISSIONS = Messages.getString("ShowPermissionsAction.0");
    public static final String SHOW_PERSON = Messages.getString("ShowPersonAction.0");
    public static final String CLEAR_TRASH = Messages
	    .getString("FileClearTrashAction.Name");
    /**
     * The detail and thumbnail view labels take 39 and 40.
     */
    public static final String VIEW_DETAIL_ACTION = Messages.getString(
	    "ViewDetailAction.0") + bundle().getInfoText39();
    public static final String THUMBNAIL_VIEW = Messages.getString(
	    "ViewThumbnailsAction.0") + bundle().getInfoText40();
    /**
     * The Roof device labels are all plain; DEVICE_INITIALIZE and NAS_WEB_LOGIN read the
     * RoofRegisterDevice and RoofDashboardDevice keys.
     */
    public static final String DEVICE_INITIALIZE = Messages
	    .getString("RoofRegisterDevice.name");
    public static final String ROOF_ADD_DEVICE = Messages
	    .getString("RoofAddDevice.name");
    public static final String UNREGISTER_DEVICE = Messages
	    .getString("RoofUnregisterDevice.name");
    public static final String ROOF_INSPECT_DEVICE = Messages
	    .getString("RoofInspectDevice.name");
    public static final String NAS_WEB_LOGIN = Messages
	    .getString("RoofDashboardDevice.name");
    public static final String ROOF_CONFIGURE_DEVICE = Messages
	    .getString("RoofConfigureDevice.name");

    public abstract MenuAction getTogglePanelAction2(ViewContext context);

    public abstract MenuAction getWelcomeTourAction(ViewContext context);

    public abstract MenuAction getOpenSettingsAction(ViewContext context);
   
    public abstract MenuAction getOpenHelpAction(ViewContext context);
    public abstract MenuAction getShareContextAction(ViewContext context);
    
    /**
     * The company labels are plain title text; getCompanyMenuItem and getCompanyManageAction are
     * declared below.
     */
    public static final String ADD_COMPANY = Messages
	    .getString("CompanyCreateCompanyAction.title");

    public static final String MANAGE_COMPANY = Messages
	    .getString("CompanyManageCompanyAction.title");
    public abstract MenuAction getCutAction(ViewContext context);
    public abstract MenuAction getPasteAction(ViewContext context);
    public abstract MenuAction getSelectAllAction(ViewContext context); 
    public abstract MenuAction getFileAddAction(ViewContext context);
    public abstract MenuAction getFileAddFolderAction(ViewContext context);
    public abstract MenuAction getBackupAction(ViewContext context);
    public abstract MenuAction getFileDeleteAction(ViewContext context);

    public abstract MenuAction getClearTrashAction(ViewContext context);
    public abstract MenuAction getRestoreAction(ViewContext context);
    public abstract MenuAction getRenameAction(ViewContext context);
    public abstract MenuAction getCommentAction(ViewContext context);
	public abstract MenuAction getOpenUrlAction(ViewContext context);
	/**
	 * Like several getters below, this returns a MenuCommandModel instead of a single MenuAction,
	 * so callers receive a model rather than one action.
	 */
	public abstract MenuCommandModel getOpenWithMenu(ViewContext fScope);
	public abstract MenuAction getReleaseAction(ViewContext context);
	public abstract MenuAction getApplyAction(ViewContext context);
	public abstract MenuAction getGotoUrlAction(ViewContext context);
	public abstract MenuAction getDownloadAction(ViewContext context);
	public abstract MenuAction getMarkSelectedAction(ViewContext context);
	public abstract MenuAction getShowPermissionsAction(ViewContext context);
	public abstract MenuAction getFileRemoveBlockAction(ViewContext context);
	public abstract MenuAction getFileUseAsFolderThumbAction(ViewContext context);
	public abstract MenuAction getSetActiveShellAction(ViewContext context);
	public abstract MenuAction getGroupToolAction(ViewContext context);
	public abstract MenuAction getGroupListAction(ViewContext context);
	public abstract MenuAction getGroupDetailsAction(ViewContext context);
	public abstract MenuAction getAdminGroupAction(ViewContext context);
	public abstract MenuCommandModel getFileVersionsMenu(ViewContext fScope);
	public abstract MenuAction getOpenReportAction(ViewContext context);
	public abstract MenuAction getOpenHistoryAction(ViewContext context);
	public abstract MenuAction getInviteFriendsAction(ViewContext context);
	public abstract MenuAction getMagnifyAction(ViewContext context);
	public abstract MenuAction getMagnifyMyGroupsAction(ViewContext context);
	public abstract MenuAction getDetailViewAction(ViewContext context);
	public abstract MenuAction getTogglePanelAction(ViewContext context);
	public abstract MenuCommandModel getViewSortActions(ViewContext fScope);
	public abstract MenuCommandModel getGroupMenuAction(ViewContext fScope);
	public abstract MenuAction getThumbnailViewAction(ViewContext context);
	public abstract MenuCommandModel getGroupAddSubMenu(ViewContext fScope);
	public abstract MenuCommandModel getMultiTaskList(ViewContext fScope);
	public abstract MenuAction getToggleViewerAction(ViewContext context);
	public abstract MenuAction getRefreshAction2(ViewContext context);
	public abstract MenuAction getEnableFilterAction(ViewContext context);
	public abstract MenuAction getEnableGroupAction(ViewContext context);
	public abstract MenuAction getEnableSortAction(ViewContext context);
	public abstract MenuAction getShowMessageAction(ViewContext context);
	public abstract MenuAction getBellAction(ViewContext context);
	public abstract MenuAction getApplyToAllAction(ViewContext context);
	public abstract MenuAction getRemoveFriendAction(ViewContext context);
	public abstract MenuAction getAddFriendAction(ViewContext context);
	public abstract MenuAction getShowGroupMembersAction(ViewContext context);
	/**
	 * Besides actions, the factory answers selection queries for a context: isSelectionEmpty here,
	 * and isAccountSelected and hasMultipleSelection further down.
	 */
	public abstract boolean isSelectionEmpty(ViewContext xc);
	public abstract MenuAction getCopyTextAction(ViewContext context);
	public abstract MenuAction getCopyFilesAction(ViewContext context);
	public abstract MenuCommandModel getRecentMenu(ViewContext fScope);
	public abstract MenuAction getBatchItemAction(ViewContext context);
	public abstract MenuCommandModel getGroupActionsMenu(ViewContext fScope);
	public abstract MenuCommandModel getGroupQueryMenu(ViewContext fScope);
	public abstract MenuCommandModel getMemberListQuery(ViewContext fScope);
	public abstract MenuAction getOpenSelectionAction(ViewContext context);
	public abstract MenuAction getOpenPropertiesAction(ViewContext context);
	/**
	 * Declared to return the specific JoinGroupAction type rather than MenuAction.
	 */
	public abstract JoinGroupAction getJoinGroupAction(ViewContext xc);
	public abstract MenuAction getFileItemAction(ViewContext context);
	public abstract MenuAction getToggleSidebarAction(ViewContext context);
	public abstract MenuAction getAddSynchronizationAction(ViewContext context);
	public abstract MenuAction getFileSynchronizeAction(ViewContext context);
	public abstract MenuAction getSynchronizeRootFolderAction(ViewContext context);
	/**
	 * getAdminActions and getWindowActions return arrays of actions, and getSection returns a
	 * HomeSection, rather than a single MenuAction.
	 */
	public abstract MenuAction[] getAdminActions(ViewContext xc);
	public abstract MenuAction getRemoveSyncRootFolderAction(ViewContext context);

    public abstract MenuCommandModel getFriendListMenu(ViewContext fScope);
    public abstract MenuAction getDumpStartAction(ViewContext context);
	public abstract MenuAction getDumpAllAction(ViewContext context);
	public abstract MenuAction[] getWindowActions(ViewContext xc);
	public abstract HomeSection getSection(ViewContext xc);
	/**
	 * refreshAll and getParentContext are the only members here that take no ViewContext.
	 */
	public abstract void refreshAll();
	public abstract MenuAction getLeaveGroupAction(ViewContext context);
	public abstract MenuAction getSendFilesAction(ViewContext context);
	public abstract MenuAction getRemoveGroupAction(ViewContext context);
	public abstract MenuAction getGoUpAction(ViewContext context);
	public abstract boolean isAccountSelected(ViewContext xc);
	public abstract boolean hasMultipleSelection(ViewContext xc);
	public abstract MenuAction getGoDownAction(ViewContext context);
	public abstract MenuAction getCloseAction(ViewContext context);
	public abstract MenuAction getRefreshAction(ViewContext context);
	public abstract MenuAction getGroupEditAction(ViewContext context);
	public abstract MenuAction getShowDialogAction(ViewContext context);
	public abstract MenuAction getShowAdsAction(ViewContext context);
	public abstract MenuAction getShowDumpOverviewAction(ViewContext context);
	public abstract MenuAction getDeviceInitializeAction(ViewContext context);
	public abstract MenuAction getDeviceSettingsAction(ViewContext context);
	public abstract MenuAction getUnregisterDeviceAction(ViewContext context);
	public abstract BrowserContext getParentContext();
	public abstract MenuAction getRoofDeviceInspector(ViewContext context);
	public abstract MenuAction getDeviceLoginAction(ViewContext context);
	public abstract MenuAction getVolumeConfigPanel(ViewContext context);
	public abstract MenuAction getCompanyMenuItem(ViewContext context);
	public abstract MenuAction getCompanyManageAction(ViewContext context);
	public abstract MenuAction getShowFragmentFilesAction(ViewContext context);
	public abstract MenuAction getAddDeviceAction(ViewContext context);
	public abstract MenuAction getBuyStorageAction(ViewContext context);
	public abstract MenuAction getTradeStorageAction(ViewContext context);
	public abstract MenuAction getSignOutAction(ViewContext context);
	public abstract MenuAction getPublishAction(ViewContext context);
	public abstract MenuCommandModel getDebugMenu(ViewContext context);
	public abstract MenuAction getAboutAction(ViewContext context);
	public abstract MenuAction getTutorialAction(ViewContext context);
	public abstract MenuAction getWebsiteAction(ViewContext context);
	public abstract MenuAction getContextShareAction(ViewContext context);
	public abstract MenuAction getShareDetailsAction(ViewContext context);
	public abstract MenuAction getFullScreenAction(ViewContext context);
	public abstract MenuCommandModel getContextMenuGroup(ViewContext fScope);
	public abstract MenuCommandModel getInviteRoomsMenu(ViewContext fScope);

}
