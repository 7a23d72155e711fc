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
    public static final String EDIT_COPY_FILE_ACTION = Translator
	    .getString("EditCopyFileAction.0")
	    + "\t" + bundle().getInfoText19();
    /**
     * Labels without a bundle() suffix are the plain translated string.
     */
    public static final String USER_EDIT_MY_PROFILE_ACTION = Translator
	    .getString("UserEditMyProfileAction.0");

    public static final String USER_MANAGE_ACCOUNT_ACTION = Translator
	    .getString("UserManageAccountAction.0");

    public static final String FILE_REMOVE_FRIEND_ACTION = Translator
	    .getString("FileRemoveFriendAction.0");

    public static final String GROUP_SEARCH_GROUP_LINK = Translator
	    .getString("GroupSearchGroupAction.link");
    public static final String GROUP_ADD_PRIVATE_GROUP_TITLE = Translator
	    .getString("GroupAddPrivateGroupAction.title");

    public static final String GROUP_ADD_PUBLIC_GROUP_TITLE = Translator
	    .getString("GroupAddPublicGroupAction.title");

    public static final String GROUP_ADD_BUSINESS_GROUP_TITLE = Translator
	    .getString("GroupAddBusinesseGroupAction.title");

    public static final String FILE_NEW_WINDOW_ACTION = Translator.getString(
	    "FileNewWindowAction.0") + bundle().getInfoText01();
    public static final String FILE_OPEN_ACTION = Translator.getString(
	    "FileOpenAction.0") + bundle().getInfoText02();
    public static final String FILE_OPEN_ENCLOSING_FOLDER_ACTION = Translator.getString(
	    "FileOpenEnclosingFolderAction.Name") + bundle().getInfoText03();
    /**
     * The download and download-to labels share getInfoText04, so a change there alters both.
     */
    public static final String FILE_DOWNLOAD_ACTION = Translator
	    .getString("FileDownloadAction.0")
	    + bundle().getInfoText04();

    public static final String FILE_DOWNLOAD_TO_ACTION = Translator
    	    .getString("FileDownloadAction.DownloadTo")
    	    + bundle().getInfoText04();
    
    public static final String FILE_DOWNLOAD_TO_CACHE_ACTION = Translator
    .getString("FileDownloadToCacheAction.Title") + bundle().getInfoText05();

    public static final String FILE_ABORT_DOWNLOAD_ACTION = Translator
	    .getString("FileAbortDownloadAction.0") +
		    bundle().getInfoText06();
    public static final String FILE_CLOSE_WINDOW_ACTION = Translator.getString(
	    "FileCloseWindowAction.0") + bundle().getInfoText12();

    public static final String FILE_ADD_FOLDER_ACTION = Translator
	    .getString("FileAddFolderAction.0");
    /**
     * getInfoText10 is shared by this, FILE_CREATE_FOLDER_ACTION and TOOLBAR_CREATE_FOLDER.
     */
    public static final String ADD_SUB_MENU_FOLDER = Translator.getString(
	    "AddSubMenu.Folder") + bundle().getInfoText10();
    public static final String ADD_SUB_MENU_BACKUP = Translator.getString(
	    "AddSubMenu.Backup") + bundle().getInfoText14();
    public static final String ADD_SUB_MENU_SYNC = Translator.getString(
	    "AddSubMenu.Sync") + bundle().getInfoText15();
    public static final String ADD_SUB_MENU_DEVICE = Translator
	    .getString("AddSubMenu.Device");
    public static final String FILE_ADD_BACKUP_FOLDER_ACTION = Translator
	    .getString("FileAddBackupFolderAction.name");
    public static final String FILE_CREATE_FOLDER_ACTION = Translator
	    .getString("FileCreateFolderAction.0") +
		    bundle().getInfoText10();

    public static final String TOOLBAR_CREATE_FOLDER = Translator.getString(
	    "LanladexToolbar.Create.Folder") + bundle().getInfoText10();

    /**
     * All three edit-details labels carry the same getInfoText08 suffix.
     */
    public static final String FILE_EDIT_DETAILS_ACTION_0 = Translator
	    .getString("FileEditDetailsAction.0") +
		    bundle().getInfoText08();
    public static final String FILE_EDIT_DETAILS_ACTION_1 = Translator
	    .getString("FileEditDetailsAction.1") +
		    bundle().getInfoText08();
    public static final String FILE_EDIT_DETAILS_ACTION_2 = Translator
	    .getString("FileEditDetailsAction.2") +
		    bundle().getInfoText08();
    public static final String FILE_USE_AS_FOLDER_THUMB_ACTION = Translator
	    .getString("FileUseAsFolderThumbAction.name");

    public static final String FILE_DELETE_ACTION = Translator.getString(
	    "FileDeleteAction.0") + bundle().getInfoText09();
    public static final String FILE_PROPERTIES_ACTION = Translator.getString(
	    "FilePropertiesAction.0") + bundle().getInfoText11();
    public static final String NEW_SUBMENU = Translator.getString(
	    "NewSubmenu.New") + bundle().getInfoText16();

    public static final String EDIT_CUT_ACTION = Translator.getString(
	    "EditCutAction.0") + bundle().getInfoText17();
    /**
     * Same key pattern and tab-separated getInfoText19 suffix as EDIT_COPY_FILE_ACTION.
     */
    public static final String EDIT_COPY_ACTION = Translator.getString(
	    "EditCopyAction.0")
	    + "\t" + bundle().getInfoText19();
    public static final String EDIT_COPY_LINK_ACTION = Translator.getString(
	    "EditCopyLinkAction.0") + bundle().getInfoText18();
    public static final String EDIT_PASTE_ACTION = Translator.getString(
	    "EditPasteAction.0") + bundle().getInfoText20();
    public static final String EDIT_SELECT_ALL_ACTION = Translator.getString(
	    "EditSelectAllAction.0") + bundle().getInfoText21();
    public static final String VIEW_TOGGLE_DETAILS_ACTION = Translator
	    .getString("ViewToggleDetailsAction.0") +
		    bundle().getInfoText22();

    public static final String NAVIGATION_GO_TO_SUB_MENU = Translator
	    .getString("NavigationGoToSubMenu.0");

    /**
     * Each factory builds the action for a given ViewContext. Labels stay static while actions are
     * per context.
     */
    public abstract MenuAction menuItem01(ViewContext context);

    public abstract MenuAction menuItem02(ViewContext context);

    public static final String VIEW_REFRESH_ACTION = Translator.getString(
	    "ViewRefreshAction.0") + bundle().getInfoText25();

    public static final String HELP_WEBSITE_ACTION = Translator.getString(
	    "HelpWebsiteAction.0") + bundle().getInfoText35();

    public static final String WINDOW_MINIMIZE_ACTION = Translator.getString(
	    "WindowMinimizeAction.0") + bundle().getInfoText32();
    public static final String WINDOW_ZOOM_ACTION = Translator.getString(
	    "WindowZoomAction.0") + bundle().getInfoText33();
    public static final String VIEW_DOWNLOADS_ACTION = Translator.getString(
	    "ViewDownloadsAction.0") + bundle().getInfoText23();
    public static final String VIEW_UPLOADS_ACTION = Translator.getString(
	    "ViewUploadsAction.0") + bundle().getInfoText24();
    public static final String SHOW_SYNC_OVERVIEW_ACTION = Translator
	    .getString("ShowSyncOverviewAction.Name") +
		    bundle().getInfoText27();
    public static final String SHOW_BACKUP_OVERVIEW_ACTION = Translator
	    .getString("ShowBackupOverviewAction.Name") +
		    bundle().getInfoText26();
    /**
     * SYSTRAY_ALLSEEN_PLAIN uses the same key without the getInfoText37 suffix.
     */
    public static final String SYSTRAY_ALLSEEN = Translator.getString(
	    "Systray.allseen") + bundle().getInfoText37();
    public static final String FILE_ADD_COMMENT_LINK = Translator
	    .getString("FileAddCommentAction.link");

    public static final String FRIEND_LIST_MENU = Translator
	    .getString("FriendListMenu.Name");
    public static final String USER_LEAVE_GROUP_HEADER_ACTION = Translator
	    .getString("UserLeaveGroupHeaderAction.0");
    public static final String SYSTRAY_ALLSEEN_PLAIN = Translator
	    .getString("Systray.allseen");
    public static final String FILE_MARK_AS_SPAM_ACTION = Translator
	    .getString("FileMarkAsSpamAction.0");

    public static final String USER_CLOSE_ACTION = Translator.getString(
	    "UserCloseAction.exit") + bundle().getInfoText41();

    public static final String TOOLS_OPTIONS_ACTION = Translator.getString(
	    "ToolsOptionsAction.1") + bundle().getInfoText31();
    public static final String HELP_ABOUT_ACTION = Translator.getString(
	    "HelpAboutAction.0") + bundle().getInfoText36();

    public static final String USER_FIND_FRIENDS_ACTION = Translator
	    .getString("UserFindFriendsAction");
    public static final String USER_INVITE_FRIENDS_ACTION = Translator
	    .getString("UserInviteFriendsAction");
    public static final String USER_SIGN_OUT_ACTION = Translator
	    .getString("UserSignOutAction.0");

    public static final String SYSTRAY_14 = Translator.getString("Systray.14")
	    + bundle().getInfoText42();
    public static final String ACTION_UTIL = Translator
	    .getString("ActionUtil.0");
    /**
     * Two config suffixes are appended back to back, 07 then 13. FILE_UPLOAD_ACTION reuses
     * getInfoText13 alone.
     */
    public static final String FILE_ADD_ACTION = Translator.getString(
	    "FileAddAction.0") + bundle().getInfoText07() +
	    bundle().getInfoText13();

    public static final String FILE_ADD_TO_FAVORITES_ACTION = Translator
	    .getString("FileAddToFavoritesAction.1");
    public static final String FILE_POST_TO_GROUP_SUBMENU = Translator
	    .getString("FilePostToGroupSubmenu.0");

    public static final String VIEW_SORT_BY_SUB_MENU = Translator
	    .getString("ViewSortBySubMenu.0");
    public static final String VIEW_GROUP_INVITATION_SUBMENU = Translator
	    .getString("ViewGroupInvitationSubmenu");

    public static final String WIN_ACTION_BUNDLER = Translator
	    .getString("WinActionBundler.0");
    public static final String HELP_TUTORIAL_ACTION = Translator.getString(
	    "HelpTutorialAction.0") + bundle().getInfoText34();
    public static final String GROUP_CREATE_GROUP_TITLE = Translator
	    .getString("GroupCreateGroupAction.title");
    public static final String GROUP_INVITE_USERS_DETAILS_ACTION = Translator
	    .getString("GroupInviteUsersDetailsAction.0");
    public static final String USER_ADD_TO_FRIENDS_ACTION = Translator
	    .getString("UserAddToFriendsAction.0");
    public static final String GROUP_INVITE_FRIENDS_NAME = Translator
	    .getString("GroupInviteFriends.Name");

    public static final String GROUP_SET_MEMBER_TYPE_SUBMENU = Translator
	    .getString("GroupSetMemberTypeSubmenu.0");

    public static final String GROUP_EXPEL_MEMBER_ACTION = Translator
	    .getString("GroupExpelMemberAction.6");
    public static final String GROUP_JOIN_GROUP_HEADER_ACTION = Translator
	    .getString("GroupJoinGroupHeaderAction.0");
    public static final String GROUP_REMOVE_GROUP_ACTION = Translator
	    .getString("GroupRemoveGroupAction.0");

    public static final String TOOLS_FILTER_SETTINGS_LINK = Translator
	    .getString("ToolsFilterSettingsAction.link");

    public static final String FILE_MARK_AS_RESTRICTED_ACTION = Translator
	    .getString("FileMarkAsRestrictedAction.0");
    public static final String FILE_MARK_AS_UNRESTRICTED_ACTION = Translator
	    .getString("FileMarkAsUnrestrictedAction.0");

    public static final String MANAGE_GROUP_ACTION_NAME = Translator
	    .getString("ManageGroup.action.name");
    public static final String TOOLS_NOTIFICATION_SETTINGS_LINK = Translator
	    .getString("ToolsNotificationSettingsAction.link");
    public static final String LANGUAGE = Translator
	    .getString("ToolsLanguageSubmenu.0");

    public static final String NAVIGATION_FACADE_1 = Translator.getString(
	    "NavigationFacade.1") + bundle().getInfoText28();
    public static final String NAVIGATION_FACADE_0 = Translator.getString(
	    "NavigationFacade.0") + bundle().getInfoText29();

    public abstract MenuAction menuItem03(ViewContext context);

    public static final String NAVIGATION_PARENT_ACTION = Translator.getString(
	    "NavigationParentAction.0") + bundle().getInfoText30();

    public static final String TOOLS_CONTACT_SUBMENU_TITLE = Translator
	    .getString("ToolsContactSubmenu.title2");

    public static final String FILE_GOTO_URL_ACTION = Translator.getString(
	    "FileGotoUrlAction.name") + bundle().getInfoText43();
    public static final String FILE_SHARE_SUB_MENU = Translator
	    .getString("FileShareAction.ShareSubMenu");
    public static final String FILE_SHARE_SHARING_ACCESS = Translator
	    .getString("FileShareAction.SharingAccess") +
		    bundle().getInfoText44();
    public static final String FILE_SHARE_ON_WEB = Translator
	    .getString("FileShareAction.OnWeb");

    public abstract MenuAction menuItem04(ViewContext context);

    public static final String FILE_SHARE_WITH_FRIENDS = Translator.getString(
	    "FileShareAction.WithFriends");
    public static final String FILE_SHARE_MAKE_PRIVATE = Translator.getString(
	    "FileShareAction.MakePrivate");

    public static final String FILE_REMOVE_BLOCK_ACTION = Translator
	    .getString("FileRemoveBlockAction.name");
    public static final String FILE_SHOW_PACKAGE_CONTENTS = Translator
	    .getString("FileShowPackageContents.name");
    public static final String FILE_UPLOAD_ACTION = Translator.getString(
	    "FileUploadAction.name") + bundle().getInfoText13();
    public static final String FILE_BACKUP_PROPERTIES = Translator
	    .getString("FileBackupProperties.name");
    public static final String FILE_SYNC_SETTINGS = Translator
	    .getString("FileSyncSettings.name");
    public static final String VIEW_TIME_MACHINE_ACTION = Translator
	    .getString("ViewTimeMachine.action") + bundle().getInfoText38();
    public static final String FILE_RESTORE = Translator.getString("FileRestore.name");
    public static final String FILE_CLEAR_TRASH_ACTION = Translator
	    .getString("FileClearTrashAction.Name");
    public static final String VIEW_DETAIL_ACTION = Translator.getString(
	    "ViewDetailAction.0") + bundle().getInfoText39();
    public static final String VIEW_THUMBNAILS_ACTION = Translator.getString(
	    "ViewThumbnailsAction.0") + bundle().getInfoText40();
    public static final String ROOF_REGISTER_DEVICE = Translator
	    .getString("RoofRegisterDevice.name");
    public static final String ROOF_ADD_DEVICE = Translator
	    .getString("RoofAddDevice.name");
    public static final String ROOF_UNREGISTER_DEVICE = Translator
	    .getString("RoofUnregisterDevice.name");
    public static final String ROOF_INSPECT_DEVICE = Translator
	    .getString("RoofInspectDevice.name");
    public static final String ROOF_DASHBOARD_DEVICE = Translator
	    .getString("RoofDashboardDevice.name");
    public static final String ROOF_CONFIGURE_DEVICE = Translator
	    .getString("RoofConfigureDevice.name");

    public abstract MenuAction menuItem05(ViewContext context);

    public abstract MenuAction menuItem06(ViewContext context);

    public abstract MenuAction menuItem07(ViewContext context);
   
    public abstract MenuAction menuItem08(ViewContext context);
    public abstract MenuAction menuItem09(ViewContext context);
    
    public static final String COMPANY_CREATE_COMPANY_TITLE = Translator
	    .getString("CompanyCreateCompanyAction.title");

    public static final String COMPANY_MANAGE_COMPANY_TITLE = Translator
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
	public abstract ListAction listAction01(ViewContext fScope);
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
	public abstract ListAction listAction02(ViewContext fScope);
	public abstract MenuAction menuItem35(ViewContext context);
	public abstract MenuAction menuItem36(ViewContext context);
	public abstract MenuAction menuItem37(ViewContext context);
	public abstract MenuAction menuItem38(ViewContext context);
	public abstract MenuAction menuItem39(ViewContext context);
	public abstract MenuAction menuItem40(ViewContext context);
	public abstract MenuAction menuItem41(ViewContext context);
	public abstract ListAction listAction03(ViewContext fScope);
	public abstract ListAction listAction04(ViewContext fScope);
	public abstract MenuAction menuItem42(ViewContext context);
	public abstract ListAction listAction05(ViewContext fScope);
	public abstract ListAction listAction06(ViewContext fScope);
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
	public abstract ListAction listAction07(ViewContext fScope);
	public abstract MenuAction menuItem56(ViewContext context);
	public abstract ListAction listAction08(ViewContext fScope);
	public abstract ListAction listAction09(ViewContext fScope);
	public abstract ListAction listAction10(ViewContext fScope);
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

    public abstract ListAction listAction11(ViewContext fScope);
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
