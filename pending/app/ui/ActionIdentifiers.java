package app.ui;

/**
 * Menu labels are built once at class initialization, and subclasses supply the actions per
 * ViewContext. Labels never follow a later change of translation or config, because they are
 * final.
 */
public abstract class ActionIdentifiers {
    /**
     * Only the field initializers below call this. They run under the JVM class-initialization
     * lock, so the lazy cache is filled once. If the service is null, the first getInfoText call
     * throws and class initialization fails.
     */
    private static ConfigService bundle() {
	if (cachedBundle == null) {
	    cachedBundle = FacadeApplication.getService(ConfigService.class);
	}
	return cachedBundle;
    }

    /**
     * Initializers run in textual order. This explicit null must stay above the first bundle()
     * call, or it would clear the cache after it is filled.
     */
    private static ConfigService cachedBundle = null;

    /**
     * Only the two copy labels insert a tab between the text and the config suffix. All others
     * append the suffix directly.
     */
    public static final String EDIT_COPY_FILE_ACTION = Messages
	    .getString("EditCopyFileAction.0")
	    + "\t" + bundle().getInfoText19();
    /**
     * Labels without a bundle() suffix are the plain translated string.
     */
    public static final String USER_EDIT_MY_PROFILE_ACTION = Messages
	    .getString("UserEditMyProfileAction.0");

    public static final String USER_MANAGE_ACCOUNT_ACTION = Messages
	    .getString("UserManageAccountAction.0");

    public static final String FILE_REMOVE_FRIEND_ACTION = Messages
	    .getString("FileRemoveFriendAction.0");

    public static final String GROUP_SEARCH_GROUP_LINK = Messages
	    .getString("GroupSearchGroupAction.link");
    public static final String GROUP_ADD_PRIVATE_GROUP_TITLE = Messages
	    .getString("GroupAddPrivateGroupAction.title");

    public static final String GROUP_ADD_PUBLIC_GROUP_TITLE = Messages
	    .getString("GroupAddPublicGroupAction.title");

    public static final String GROUP_ADD_BUSINESS_GROUP_TITLE = Messages
	    .getString("GroupAddBusinesseGroupAction.title");

    public static final String FILE_NEW_WINDOW_ACTION = Messages.getString(
	    "FileNewWindowAction.0") + bundle().getInfoText01();
    public static final String FILE_OPEN_ACTION = Messages.getString(
	    "FileOpenAction.0") + bundle().getInfoText02();
    public static final String FILE_OPEN_ENCLOSING_FOLDER_ACTION = Messages.getString(
	    "FileOpenEnclosingFolderAction.Name") + bundle().getInfoText03();
    /**
     * The download and download-to labels share getInfoText04, so a change there alters both.
     */
    public static final String FILE_DOWNLOAD_ACTION = Messages
	    .getString("FileDownloadAction.0")
	    + bundle().getInfoText04();

    public static final String FILE_DOWNLOAD_TO_ACTION = Messages
    	    .getString("FileDownloadAction.DownloadTo")
    	    + bundle().getInfoText04();
    
    public static final String FILE_DOWNLOAD_TO_CACHE_ACTION = Messages
    .getString("FileDownloadToCacheAction.Title") + bundle().getInfoText05();

    public static final String FILE_ABORT_DOWNLOAD_ACTION = Messages
	    .getString("FileAbortDownloadAction.0") +
		    bundle().getInfoText06();
    public static final String FILE_CLOSE_WINDOW_ACTION = Messages.getString(
	    "FileCloseWindowAction.0") + bundle().getInfoText12();

    public static final String FILE_ADD_FOLDER_ACTION = Messages
	    .getString("FileAddFolderAction.0");
    /**
     * getInfoText10 is shared by this, FILE_CREATE_FOLDER_ACTION and TOOLBAR_CREATE_FOLDER.
     */
    public static final String ADD_SUB_MENU_FOLDER = Messages.getString(
	    "AddSubMenu.Folder") + bundle().getInfoText10();
    public static final String ADD_SUB_MENU_BACKUP = Messages.getString(
	    "AddSubMenu.Backup") + bundle().getInfoText14();
    public static final String ADD_SUB_MENU_SYNC = Messages.getString(
	    "AddSubMenu.Sync") + bundle().getInfoText15();
    public static final String ADD_SUB_MENU_DEVICE = Messages
	    .getString("AddSubMenu.Device");
    public static final String FILE_ADD_BACKUP_FOLDER_ACTION = Messages
	    .getString("FileAddBackupFolderAction.name");
    public static final String FILE_CREATE_FOLDER_ACTION = Messages
	    .getString("FileCreateFolderAction.0") +
		    bundle().getInfoText10();

    public static final String TOOLBAR_CREATE_FOLDER = Messages.getString(
	    "LanladexToolbar.Create.Folder") + bundle().getInfoText10();

    /**
     * All three edit-details labels carry the same getInfoText08 suffix.
     */
    public static final String FILE_EDIT_DETAILS_ACTION_0 = Messages
	    .getString("FileEditDetailsAction.0") +
		    bundle().getInfoText08();
    public static final String FILE_EDIT_DETAILS_ACTION_1 = Messages
	    .getString("FileEditDetailsAction.1") +
		    bundle().getInfoText08();
    public static final String FILE_EDIT_DETAILS_ACTION_2 = Messages
	    .getString("FileEditDetailsAction.2") +
		    bundle().getInfoText08();
    public static final String FILE_USE_AS_FOLDER_THUMB_ACTION = Messages
	    .getString("FileUseAsFolderThumbAction.name");

    public static final String FILE_DELETE_ACTION = Messages.getString(
	    "FileDeleteAction.0") + bundle().getInfoText09();
    public static final String FILE_PROPERTIES_ACTION = Messages.getString(
	    "FilePropertiesAction.0") + bundle().getInfoText11();
    public static final String NEW_SUBMENU = Messages.getString(
	    "NewSubmenu.New") + bundle().getInfoText16();

    public static final String EDIT_CUT_ACTION = Messages.getString(
	    "EditCutAction.0") + bundle().getInfoText17();
    /**
     * Same key pattern and tab-separated getInfoText19 suffix as EDIT_COPY_FILE_ACTION.
     */
    public static final String EDIT_COPY_ACTION = Messages.getString(
	    "EditCopyAction.0")
	    + "\t" + bundle().getInfoText19();
    public static final String EDIT_COPY_LINK_ACTION = Messages.getString(
	    "EditCopyLinkAction.0") + bundle().getInfoText18();
    public static final String EDIT_PASTE_ACTION = Messages.getString(
	    "EditPasteAction.0") + bundle().getInfoText20();
    public static final String EDIT_SELECT_ALL_ACTION = Messages.getString(
	    "EditSelectAllAction.0") + bundle().getInfoText21();
    public static final String VIEW_TOGGLE_DETAILS_ACTION = Messages
	    .getString("ViewToggleDetailsAction.0") +
		    bundle().getInfoText22();

    public static final String NAVIGATION_GO_TO_SUB_MENU = Messages
	    .getString("NavigationGoToSubMenu.0");

    /**
     * Each factory builds the action for a given ViewContext. Labels stay static while actions are
     * per context.
     */
    public abstract MenuAction menuItem01(ViewContext context);

    public abstract MenuAction menuItem02(ViewContext context);

    public static final String VIEW_REFRESH_ACTION = Messages.getString(
	    "ViewRefreshAction.0") + bundle().getInfoText25();

    public static final String HELP_WEBSITE_ACTION = Messages.getString(
	    "HelpWebsiteAction.0") + bundle().getInfoText35();

    public static final String WINDOW_MINIMIZE_ACTION = Messages.getString(
	    "WindowMinimizeAction.0") + bundle().getInfoText32();
    public static final String WINDOW_ZOOM_ACTION = Messages.getString(
	    "WindowZoomAction.0") + bundle().getInfoText33();
    public static final String VIEW_DOWNLOADS_ACTION = Messages.getString(
	    "ViewDownloadsAction.0") + bundle().getInfoText23();
    public static final String VIEW_UPLOADS_ACTION = Messages.getString(
	    "ViewUploadsAction.0") + bundle().getInfoText24();
    public static final String SHOW_SYNC_OVERVIEW_ACTION = Messages
	    .getString("ShowSyncOverviewAction.Name") +
		    bundle().getInfoText27();
    public static final String SHOW_BACKUP_OVERVIEW_ACTION = Messages
	    .getString("ShowBackupOverviewAction.Name") +
		    bundle().getInfoText26();
    /**
     * SYSTRAY_ALLSEEN_PLAIN uses the same key without the getInfoText37 suffix.
     */
    public static final String SYSTRAY_ALLSEEN = Messages.getString(
	    "Systray.allseen") + bundle().getInfoText37();
    public static final String FILE_ADD_COMMENT_LINK = Messages
	    .getString("FileAddCommentAction.link");

    public static final String FRIEND_LIST_MENU = Messages
	    .getString("FriendListMenu.Name");
    public static final String USER_LEAVE_GROUP_HEADER_ACTION = Messages
	    .getString("UserLeaveGroupHeaderAction.0");
    public static final String SYSTRAY_ALLSEEN_PLAIN = Messages
	    .getString("Systray.allseen");
    public static final String FILE_MARK_AS_SPAM_ACTION = Messages
	    .getString("FileMarkAsSpamAction.0");

    public static final String USER_CLOSE_ACTION = Messages.getString(
	    "UserCloseAction.exit") + bundle().getInfoText41();

    public static final String TOOLS_OPTIONS_ACTION = Messages.getString(
	    "ToolsOptionsAction.1") + bundle().getInfoText31();
    public static final String HELP_ABOUT_ACTION = Messages.getString(
	    "HelpAboutAction.0") + bundle().getInfoText36();

    public static final String USER_FIND_FRIENDS_ACTION = Messages
	    .getString("UserFindFriendsAction");
    public static final String USER_INVITE_FRIENDS_ACTION = Messages
	    .getString("UserInviteFriendsAction");
    public static final String USER_SIGN_OUT_ACTION = Messages
	    .getString("UserSignOutAction.0");

    public static final String SYSTRAY_14 = Messages.getString("Systray.14")
	    + bundle().getInfoText42();
    public static final String ACTION_UTIL = Messages
	    .getString("ActionUtil.0");
    /**
     * Two config suffixes are appended back to back, 07 then 13. FILE_UPLOAD_ACTION reuses
     * getInfoText13 alone.
     */
    public static final String FILE_ADD_ACTION = Messages.getString(
	    "FileAddAction.0") + bundle().getInfoText07() +
	    bundle().getInfoText13();

    public static final String FILE_ADD_TO_FAVORITES_ACTION = Messages
	    .getString("FileAddToFavoritesAction.1");
    public static final String FILE_POST_TO_GROUP_SUBMENU = Messages
	    .getString("FilePostToGroupSubmenu.0");

    public static final String VIEW_SORT_BY_SUB_MENU = Messages
	    .getString("ViewSortBySubMenu.0");
    public static final String VIEW_GROUP_INVITATION_SUBMENU = Messages
	    .getString("ViewGroupInvitationSubmenu");

    public static final String WIN_ACTION_BUNDLER = Messages
	    .getString("WinActionBundler.0");
    public static final String HELP_TUTORIAL_ACTION = Messages.getString(
	    "HelpTutorialAction.0") + bundle().getInfoText34();
    public static final String GROUP_CREATE_GROUP_TITLE = Messages
	    .getString("GroupCreateGroupAction.title");
    public static final String GROUP_INVITE_USERS_DETAILS_ACTION = Messages
	    .getString("GroupInviteUsersDetailsAction.0");
    public static final String USER_ADD_TO_FRIENDS_ACTION = Messages
	    .getString("UserAddToFriendsAction.0");
    public static final String GROUP_INVITE_FRIENDS_NAME = Messages
	    .getString("GroupInviteFriends.Name");

    public static final String GROUP_SET_MEMBER_TYPE_SUBMENU = Messages
	    .getString("GroupSetMemberTypeSubmenu.0");

    public static final String GROUP_EXPEL_MEMBER_ACTION = Messages
	    .getString("GroupExpelMemberAction.6");
    public static final String GROUP_JOIN_GROUP_HEADER_ACTION = Messages
	    .getString("GroupJoinGroupHeaderAction.0");
    public static final String GROUP_REMOVE_GROUP_ACTION = Messages
	    .getString("GroupRemoveGroupAction.0");

    public static final String TOOLS_FILTER_SETTINGS_LINK = Messages
	    .getString("ToolsFilterSettingsAction.link");

    public static final String FILE_MARK_AS_RESTRICTED_ACTION = Messages
	    .getString("FileMarkAsRestrictedAction.0");
    public static final String FILE_MARK_AS_UNRESTRICTED_ACTION = Messages
	    .getString("FileMarkAsUnrestrictedAction.0");

    public static final String MANAGE_GROUP_ACTION_NAME = Messages
	    .getString("ManageGroup.action.name");
    public static final String TOOLS_NOTIFICATION_SETTINGS_LINK = Messages
	    .getString("ToolsNotificationSettingsAction.link");
    public static final String LANGUAGE = Messages
	    .getString("ToolsLanguageSubmenu.0");

    public static final String NAVIGATION_FACADE_1 = Messages.getString(
	    "NavigationFacade.1") + bundle().getInfoText28();
    public static final String NAVIGATION_FACADE_0 = Messages.getString(
	    "NavigationFacade.0") + bundle().getInfoText29();

    public abstract MenuAction menuItem03(ViewContext context);

    public static final String NAVIGATION_PARENT_ACTION = Messages.getString(
	    "NavigationParentAction.0") + bundle().getInfoText30();

    public static final String TOOLS_CONTACT_SUBMENU_TITLE = Messages
	    .getString("ToolsContactSubmenu.title2");

    public static final String FILE_GOTO_URL_ACTION = Messages.getString(
	    "FileGotoUrlAction.name") + bundle().getInfoText43();
    public static final String FILE_SHARE_SUB_MENU = Messages
	    .getString("FileShareAction.ShareSubMenu");
    public static final String FILE_SHARE_SHARING_ACCESS = Messages
	    .getString("FileShareAction.SharingAccess") +
		    bundle().getInfoText44();
    public static final String FILE_SHARE_ON_WEB = Messages
	    .getString("FileShareAction.OnWeb");

    public abstract MenuAction menuItem04(ViewContext context);

    public static final String FILE_SHARE_WITH_FRIENDS = Messages.getString(
	    "FileShareAction.WithFriends");
    public static final String FILE_SHARE_MAKE_PRIVATE = Messages.getString(
	    "FileShareAction.MakePrivate");

    public static final String FILE_REMOVE_BLOCK_ACTION = Messages
	    .getString("FileRemoveBlockAction.name");
    public static final String FILE_SHOW_PACKAGE_CONTENTS = Messages
	    .getString("FileShowPackageContents.name");
    public static final String FILE_UPLOAD_ACTION = Messages.getString(
	    "FileUploadAction.name") + bundle().getInfoText13();
    public static final String FILE_BACKUP_PROPERTIES = Messages
	    .getString("FileBackupProperties.name");
    public static final String FILE_SYNC_SETTINGS = Messages
	    .getString("FileSyncSettings.name");
    public static final String VIEW_TIME_MACHINE_ACTION = Messages
	    .getString("ViewTimeMachine.action") + bundle().getInfoText38();
    public static final String FILE_RESTORE = Messages.getString("FileRestore.name");
    public static final String FILE_CLEAR_TRASH_ACTION = Messages
	    .getString("FileClearTrashAction.Name");
    public static final String VIEW_DETAIL_ACTION = Messages.getString(
	    "ViewDetailAction.0") + bundle().getInfoText39();
    public static final String VIEW_THUMBNAILS_ACTION = Messages.getString(
	    "ViewThumbnailsAction.0") + bundle().getInfoText40();
    public static final String ROOF_REGISTER_DEVICE = Messages
	    .getString("RoofRegisterDevice.name");
    public static final String ROOF_ADD_DEVICE = Messages
	    .getString("RoofAddDevice.name");
    public static final String ROOF_UNREGISTER_DEVICE = Messages
	    .getString("RoofUnregisterDevice.name");
    public static final String ROOF_INSPECT_DEVICE = Messages
	    .getString("RoofInspectDevice.name");
    public static final String ROOF_DASHBOARD_DEVICE = Messages
	    .getString("RoofDashboardDevice.name");
    public static final String ROOF_CONFIGURE_DEVICE = Messages
	    .getString("RoofConfigureDevice.name");

    public abstract MenuAction menuItem05(ViewContext context);

    public abstract MenuAction menuItem06(ViewContext context);

    public abstract MenuAction menuItem07(ViewContext context);
   
    public abstract MenuAction menuItem08(ViewContext context);
    public abstract MenuAction menuItem09(ViewContext context);
    
    public static final String COMPANY_CREATE_COMPANY_TITLE = Messages
	    .getString("CompanyCreateCompanyAction.title");

    public static final String COMPANY_MANAGE_COMPANY_TITLE = Messages
	    .getString("CompanyManageCompanyAction.title");
    public abstract MenuAction menuItem10(ViewContext context);
    public abstract MenuAction menuItem11(ViewContext context);
    public abstract MenuAction menuItem12(ViewContext context); 
    public abstract MenuAction menuItem13(ViewContext context);
    public abstract MenuAction menuItem14(ViewContext context);
    public abstract MenuAction menuItem15(ViewContext context);
    public abstract MenuAction menuItem16(ViewContext context);

    public abstract MenuAction menuItem17(ViewContext context);
    public abstract MenuAction menuItem18(ViewContext context);
    public abstract MenuAction menuItem19(ViewContext context);
    public abstract MenuAction menuItem20(ViewContext context);
	public abstract MenuAction menuItem21(ViewContext context);
	public abstract MenuCommandModel listAction01(ViewContext fScope);
	public abstract MenuAction menuItem22(ViewContext context);
	public abstract MenuAction menuItem23(ViewContext context);
	public abstract MenuAction menuItem24(ViewContext context);
	public abstract MenuAction menuItem25(ViewContext context);
	public abstract MenuAction menuItem26(ViewContext context);
	public abstract MenuAction menuItem27(ViewContext context);
	public abstract MenuAction menuItem28(ViewContext context);
	public abstract MenuAction menuItem29(ViewContext context);
	public abstract MenuAction menuItem30(ViewContext context);
	public abstract MenuAction menuItem31(ViewContext context);
	public abstract MenuAction menuItem32(ViewContext context);
	public abstract MenuAction menuItem33(ViewContext context);
	public abstract MenuAction menuItem34(ViewContext context);
	public abstract MenuCommandModel listAction02(ViewContext fScope);
	public abstract MenuAction menuItem35(ViewContext context);
	public abstract MenuAction menuItem36(ViewContext context);
	public abstract MenuAction menuItem37(ViewContext context);
	public abstract MenuAction menuItem38(ViewContext context);
	public abstract MenuAction menuItem39(ViewContext context);
	public abstract MenuAction menuItem40(ViewContext context);
	public abstract MenuAction menuItem41(ViewContext context);
	public abstract MenuCommandModel listAction03(ViewContext fScope);
	public abstract MenuCommandModel listAction04(ViewContext fScope);
	public abstract MenuAction menuItem42(ViewContext context);
	public abstract MenuCommandModel listAction05(ViewContext fScope);
	public abstract MenuCommandModel listAction06(ViewContext fScope);
	public abstract MenuAction menuItem43(ViewContext context);
	public abstract MenuAction menuItem44(ViewContext context);
	public abstract MenuAction menuItem45(ViewContext context);
	public abstract MenuAction menuItem46(ViewContext context);
	public abstract MenuAction menuItem47(ViewContext context);
	public abstract MenuAction menuItem48(ViewContext context);
	public abstract MenuAction menuItem49(ViewContext context);
	public abstract MenuAction menuItem50(ViewContext context);
	public abstract MenuAction menuItem51(ViewContext context);
	public abstract MenuAction menuItem52(ViewContext context);
	public abstract MenuAction menuItem53(ViewContext context);
	/**
	 * Enablement checks take a ViewContext too, so the same action can be enabled in one context
	 * and not another.
	 */
	public abstract boolean isEnabled01(ViewContext xc);
	public abstract MenuAction menuItem54(ViewContext context);
	public abstract MenuAction menuItem55(ViewContext context);
	public abstract MenuCommandModel listAction07(ViewContext fScope);
	public abstract MenuAction menuItem56(ViewContext context);
	public abstract MenuCommandModel listAction08(ViewContext fScope);
	public abstract MenuCommandModel listAction09(ViewContext fScope);
	public abstract MenuCommandModel listAction10(ViewContext fScope);
	public abstract MenuAction menuItem57(ViewContext context);
	public abstract MenuAction menuItem58(ViewContext context);
	public abstract JoinGroupAction joinGroupAction(ViewContext xc);
	public abstract MenuAction menuItem59(ViewContext context);
	public abstract MenuAction menuItem60(ViewContext context);
	public abstract MenuAction menuItem61(ViewContext context);
	public abstract MenuAction menuItem62(ViewContext context);
	public abstract MenuAction menuItem63(ViewContext context);
	/**
	 * Returns a whole group of actions for one context rather than a single one.
	 */
	public abstract MenuAction[] menuItems(ViewContext xc);
	public abstract MenuAction menuItem64(ViewContext context);

    public abstract MenuCommandModel listAction11(ViewContext fScope);
    public abstract MenuAction menuItem65(ViewContext context);
	public abstract MenuAction menuItem66(ViewContext context);
	public abstract MenuAction[] menuItems2(ViewContext xc);
	public abstract HomeSection homeSection(ViewContext xc);
	/**
	 * Rebuilds menus only. The static labels above are not recomputed.
	 */
	public abstract void refreshMenus();
	public abstract MenuAction menuItem67(ViewContext context);
	public abstract MenuAction menuItem68(ViewContext context);
	public abstract MenuAction menuItem69(ViewContext context);
	public abstract MenuAction menuItem70(ViewContext context);
	public abstract boolean isEnabled02(ViewContext xc);
	public abstract boolean isEnabled03(ViewContext xc);
	public abstract MenuAction menuItem71(ViewContext context);
	public abstract MenuAction menuItem72(ViewContext context);
	public abstract MenuAction menuItem73(ViewContext context);
	public abstract MenuAction menuItem74(ViewContext context);
	public abstract MenuAction menuItem75(ViewContext context);
	public abstract MenuAction menuItem76(ViewContext context);
	public abstract MenuAction menuItem77(ViewContext context);
	public abstract MenuAction menuItem78(ViewContext context);
	public abstract MenuAction menuItem79(ViewContext context);
	public abstract MenuAction menuItem80(ViewContext context);
	public abstract BrowserContext browserContext();
	public abstract MenuAction menuItem81(ViewContext context);
	public abstract MenuAction menuItem82(ViewContext context);
	public abstract MenuAction menuItem83(ViewContext context);
	public abstract MenuAction menuItem84(ViewContext context);
	public abstract MenuAction menuItem85(ViewContext context);
	public abstract MenuAction menuItem86(ViewContext context);

}
