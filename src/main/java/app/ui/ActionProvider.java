/*
 * Builds and hands out the browser's menu and toolbar actions, each bound to one BrowserContext.
 * The constructor builds one shared instance per cached action, each bound with a null
 * ViewContext. Most getters return that shared instance when called with null params; otherwise
 * they build a fresh action of the same class, bound to the caller's ViewContext and not stored. A
 * smaller set of getters skips the cache and builds a new action on every call. getWindowActions
 * makes one activation action per open context of the root application, and refreshAll pushes new
 * enabled states for a few shared actions.
 */
package app.ui;

import java.util.ArrayList;

public class ActionProvider
extends ActionIdentifiers {

	/**
	 * The one context that every action is bound to. getParentContext returns it, and the
	 * live-state queries read browser state through it when params is null.
	 */
	private final BrowserContext context;

	/**
	 * The cached instances start here. initActions assigns each one once with null params, and its
	 * getter returns it whenever that getter receives null.
	 */
	private MenuAction upAction;
	/**
	 * Typed MenuSubmenuModel rather than MenuAction so that refreshAll can call refresh on it.
	 * That call reports isEnabled to the EnabledListener set on the action.
	 */
	private MenuSubmenuModel backAction;
	private MenuSubmenuModel forwardAction;
	private MenuAction exitAction;
	private MenuAction openReportAction;
	private MenuAction openHistoryAction;
	private MenuAction addFriendAction;
	private MenuAction inviteFriendsAction;
	private MenuAction showGroupMembersAction;
	private MenuAction removeFriendAction;
	/**
	 * Kept at its concrete type because getJoinGroupAction returns JoinGroupAction, not
	 * MenuAction.
	 */
	private JoinGroupAction joinGroupAction;
	private MenuAction leaveGroupAction;
	private MenuAction magnifyAction;
	private MenuAction magnifyMyGroupsAction;
	private MenuAction groupListAction;
	private MenuAction groupDetailsAction;
	private MenuAction adminGroupAction;
	private MenuAction groupToolAction;
	/**
	 * Fields of type MenuCommandModel hold menus with variable content. When one performs, it
	 * shows what getItems yields: an empty array if the menu is disabled, or a single ReportAction
	 * if loading its items fails.
	 */
	private MenuCommandModel groupQueryMenu;
	private MenuAction removeGroupAction;
	private MenuAction groupEditAction;
	private MenuCommandModel memberListQuery;
	private MenuCommandModel friendListMenu;
	private MenuAction shareContextAction;
	private MenuAction openUrlAction;
	private MenuAction releaseAction;
	private MenuAction applyAction;
	private MenuAction applyToAllAction;
	private MenuAction gotoUrlAction;
	private MenuCommandModel openWithMenu;
	private MenuCommandModel groupAddSubMenu;
	private MenuCommandModel fileVersionsMenu;
	private MenuAction fileUploadAction;
	private MenuAction batchItemAction;
	private MenuAction fileAddAction;
	private MenuAction fileAddFolderAction;
	private MenuAction backupAction;
	private MenuAction downloadAction2;
	private MenuAction downloadAction;
	private MenuCommandModel groupActionsMenu;
	private MenuAction renameAction;
	private MenuAction commentAction;
	private MenuAction fileDeleteAction;
	private MenuAction clearTrashAction;
	private MenuAction restoreAction;
	private MenuAction createFolderAction;
	private MenuCommandModel contextMenuGroup;
	private MenuAction openSelectionAction;
	private MenuAction openPropertiesAction;
	private MenuAction fileItemAction;
	private MenuAction closeAction;
	private MenuAction markSelectedAction;
	private MenuAction showPermissionsAction;
	private MenuAction fileRemoveBlockAction;
	private MenuAction refreshAction;
	private MenuAction fileUseAsFolderThumbAction;
	private MenuAction addSynchronizationAction;
	private MenuAction fileSynchronizeAction;
	private MenuAction synchronizeRootFolderAction;
	private MenuAction removeSyncRootFolderAction;
	private MenuAction dumpStartAction;
	private MenuAction dumpAllAction;

	/**
	 * The clipboard group mixes types. Cut, copy-text and paste are MenuSubmenuModel, so
	 * refreshAll reaches them; copyFilesAction is a plain MenuAction and refreshAll leaves it out.
	 */
	private MenuSubmenuModel cutAction;
	private MenuSubmenuModel copyTextAction;
	private MenuAction copyFilesAction;
	private MenuSubmenuModel pasteAction;
	private MenuAction selectAllAction;
	private MenuAction thumbnailViewAction;
	private MenuAction detailViewAction;
	private MenuAction toggleSidebarAction;
	private MenuAction togglePanelAction2;
	private MenuAction togglePanelAction;
	private MenuAction toggleViewerAction;
	private MenuAction refreshAction2;
	private MenuCommandModel viewSortActions;
	private MenuCommandModel groupMenuAction;
	private MenuAction showDialogAction;
	private MenuAction showAdsAction;
	private MenuAction showDumpOverviewAction;
	private MenuAction enableSortAction;
	private MenuAction enableFilterAction;
	private MenuAction enableGroupAction;
	private MenuCommandModel recentMenu;
	private MenuCommandModel multiTaskList;
	private MenuAction showMessageAction;
	private MenuAction filterSettingsAction;
	private MenuAction goUpAction;
	private MenuAction goDownAction;
	private MenuAction welcomeTourAction;
	private MenuAction openSettingsAction;
	private MenuAction openHelpAction;
	private MenuAction setActiveShellAction;
	private MenuAction deviceInitializeAction;
	private MenuAction deviceSettingsAction;
	private MenuAction unregisterDeviceAction;
	private MenuAction roofDeviceInspector;
	private MenuAction nasWebLoginAction;
	private MenuAction deviceLoginAction;
	private MenuAction volumeConfigPanel;
	private MenuAction companyMenuItem;
	private MenuAction companyManageAction;
	private MenuAction showFragmentFilesAction;

	/**
	 * Stores the context first, then builds the shared actions. Cached actions bind to the
	 * argument and fresh ones bind to the field, and both are the same object.
	 */
	public ActionProvider(BrowserContext context) {
		this.context = context;
		initActions(context);
	}

	private void initActions(BrowserContext actionContext) {
		// One null ViewContext goes to every factory call below. This marks each cached action as
		// the params-free variant that the getters return for null params.
		ViewContext param = null;
        upAction = new NavigateUpAction().bindContext(actionContext, param);
        backAction = new NavigateBackAction().bindContext(actionContext, param);
        forwardAction = new NavigateForwardAction().bindContext(actionContext, param);
        exitAction = new ExitAction().bindContext(actionContext, param);
        openReportAction = new OpenReportAction().bindContext(actionContext, param);
        openHistoryAction = new OpenHistoryAction().bindContext(actionContext, param);
        addFriendAction = new AddFriendAction().bindContext(actionContext, param);
        inviteFriendsAction = new InviteFriendsAction().bindContext(actionContext, param);
        showGroupMembersAction = new ShowGroupMembersAction().bindContext(actionContext, param);
        removeFriendAction = new RemoveFriendAction().bindContext(actionContext, param);
        // JoinGroupAction is set up through reset rather than bindContext, and getJoinGroupAction
        // uses the same call, so cached and per-params copies are prepared alike.
        joinGroupAction = new JoinGroupAction().reset(actionContext, param);
        leaveGroupAction = new LeaveGroupAction().bindContext(actionContext, param);
        magnifyAction = new MagnifyAction().bindContext(actionContext, param);
        magnifyMyGroupsAction = new MagnifyMyGroupsAction().bindContext(actionContext, param);
        groupListAction = new GroupListAction().bindContext(actionContext, param);
        groupDetailsAction = new GroupDetailsAction().bindContext(actionContext, param);
        adminGroupAction = new AdminGroupAction().bindContext(actionContext, param);
        groupToolAction = new GroupToolAction().bindContext(actionContext, param);
        // For menus, configure forwards to bindContext and casts the result back. That cast is
        // what lets the result go into a MenuCommandModel field.
        groupQueryMenu = new GroupQueryMenu().configure(actionContext, param);
        removeGroupAction = new RemoveGroupAction().bindContext(actionContext, param);
        groupEditAction = new GroupEditAction().bindContext(actionContext, param);
        memberListQuery = new MemberListQuery().configure(actionContext, param);
        friendListMenu = new FriendListMenu().configure(actionContext, param);
        // The third argument false selects the non-contextual share variant. getContextShareAction
        // is the only place that passes true.
        shareContextAction = new ShareContextAction().withContext(actionContext, param, false);
        openUrlAction = new OpenUrlAction().bindContext(actionContext, param);
        releaseAction = new ReleaseAction().bindContext(actionContext, param);
        applyAction = new ApplyAction().bindContext(actionContext, param);
        applyToAllAction = new ApplyToAllAction().bindContext(actionContext, param);
        gotoUrlAction = new GotoUrlAction().bindContext(actionContext, param);
        openWithMenu = new OpenWithMenu().configure(actionContext, param);
        groupAddSubMenu = new GroupAddSubMenu().configure(actionContext, param);
        fileVersionsMenu = new FileVersionsMenu().configure(actionContext, param);
        fileUploadAction = new FileUploadAction().bindContext(actionContext, param);
        batchItemAction = new BatchItemAction().bindContext(actionContext, param);
        fileAddAction = new FileAddAction().bindContext(actionContext, param);
        fileAddFolderAction = new FileAddFolderAction().bindContext(actionContext, param);
        backupAction = new BackupAction().bindContext(actionContext, param);
        downloadAction2 = new DownloadAction2().bindContext(actionContext, param);
        downloadAction = new DownloadAction().bindContext(actionContext, param);
        groupActionsMenu = new GroupActionsMenu().configure(actionContext, param);
        renameAction = new RenameAction().bindContext(actionContext, param);
        commentAction = new CommentAction().bindContext(actionContext, param);
        fileDeleteAction = new FileDeleteAction().bindContext(actionContext, param);
        clearTrashAction = new ClearTrashAction().bindContext(actionContext, param);
        restoreAction = new RestoreAction().bindContext(actionContext, param);
        createFolderAction = new CreateFolderAction().bindContext(actionContext, param);
        contextMenuGroup = new ContextMenuGroup().configure(actionContext, param);
        openSelectionAction = new OpenSelectionAction().bindContext(actionContext, param);
        openPropertiesAction = new OpenPropertiesAction().bindContext(actionContext, param);
        fileItemAction = new FileItemAction().bindContext(actionContext, param);
        closeAction = new CloseAction().bindContext(actionContext, param);
        markSelectedAction = new MarkSelectedAction().bindContext(actionContext, param);
        showPermissionsAction = new ShowPermissionsAction().bindContext(actionContext, param);
        fileRemoveBlockAction = new FileRemoveBlockAction().bindContext(actionContext, param);
        refreshAction = new RefreshAction().bindContext(actionContext, param);
        fileUseAsFolderThumbAction = new FileUseAsFolderThumbAction().bindContext(actionContext, param);
        addSynchronizationAction = new AddSynchronizationAction().bindContext(actionContext, param);
        fileSynchronizeAction = new FileSynchronizeAction().bindContext(actionContext, param);
        synchronizeRootFolderAction = new SynchronizeRootFolderAction().bindContext(actionContext, param);
        removeSyncRootFolderAction = new RemoveSyncRootFolderAction().bindContext(actionContext, param);
        dumpStartAction = new DumpStartAction().bindContext(actionContext, param);
        dumpAllAction = new DumpAllAction().bindContext(actionContext, param);
        // The clipboard actions come from their own factory methods. Their results are assignable
        // to the MenuSubmenuModel fields, and the matching getters call the same factories for
        // per-params copies.
        cutAction = new CutAction().createAction(actionContext, param);
        copyTextAction = new CopyTextAction().createAction(actionContext, param);
        copyFilesAction = new CopyFilesAction().bindContext(actionContext, param);
        pasteAction = new PasteAction().createPasteAction(actionContext, param);
        selectAllAction = new SelectAllAction().bindContext(actionContext, param);
        thumbnailViewAction = new ThumbnailViewAction().bindContext(actionContext, param);
        detailViewAction = new DetailViewAction().bindContext(actionContext, param);
        toggleSidebarAction = new ToggleSidebarAction().bindContext(actionContext, param);
        togglePanelAction2 = new TogglePanelAction2().bindContext(actionContext, param);
        togglePanelAction = new TogglePanelAction().bindContext(actionContext, param);
        toggleViewerAction = new ToggleViewerAction().bindContext(actionContext, param);
        refreshAction2 = new RefreshAction2().bindContext(actionContext, param);
        viewSortActions = new ViewSortActions().configure(actionContext, param);
        groupMenuAction = new GroupMenuAction().configure(actionContext, param);
        showDialogAction = new ShowDialogAction().bindContext(actionContext, param);
        showAdsAction = new ShowAdsAction().bindContext(actionContext, param);
        showDumpOverviewAction = new ShowDumpOverviewAction().bindContext(actionContext, param);
        enableSortAction = new EnableSortAction().bindContext(actionContext, param);
        enableFilterAction = new EnableFilterAction().bindContext(actionContext, param);
        enableGroupAction = new EnableGroupAction().bindContext(actionContext, param);
        recentMenu = new RecentMenu().configure(actionContext, param);
        multiTaskList = new MultiTaskList().configure(actionContext, param);
        showMessageAction = new ShowMessageAction().bindContext(actionContext, param);
        filterSettingsAction = new FilterSettingsAction().bindContext(actionContext, param);
        goUpAction = new GoUpAction().bindContext(actionContext, param);
        goDownAction = new GoDownAction().bindContext(actionContext, param);
        welcomeTourAction = new WelcomeTourAction().bindContext(actionContext, param);
        openSettingsAction = new OpenSettingsAction().bindContext(actionContext, param);
        openHelpAction = new OpenHelpAction().bindContext(actionContext, param);
        setActiveShellAction = new SetActiveShellAction().bindContext(actionContext, param);
        deviceInitializeAction = new DeviceInitializeAction().bindContext(actionContext, param);
        deviceSettingsAction = new DeviceSettingsAction().bindContext(actionContext, param);
        unregisterDeviceAction = new UnregisterDeviceAction().bindContext(actionContext, param);
        roofDeviceInspector = new RoofDeviceInspector().bindContext(actionContext, param);
        deviceLoginAction = new DeviceLoginAction().bindContext(actionContext, param);
        nasWebLoginAction = new NasWebLoginAction().bindContext(actionContext, param);
        volumeConfigPanel  = new VolumeConfigPanel().bindContext(actionContext, param);
        companyMenuItem = new CompanyMenuItem().bindContext(actionContext, param);
        companyManageAction = new CompanyManageAction().bindContext(actionContext, param);
        showFragmentFilesAction = new ShowFragmentFilesAction().bindContext(actionContext, param);
	}

    /**
     * Pattern shared by most getters below. Null params returns the object cached by initActions,
     * so every such caller shares one instance and its state. Non-null params gives a new
     * OpenWithMenu bound to those params, which is never written back to the field.
     */
    @Override
	public MenuCommandModel getOpenWithMenu(ViewContext params) {
        if (params == null)
            return openWithMenu;
        return new OpenWithMenu().configure(context, params);
    }

    /**
     * Example: two calls to getUpAction(null) return the same upAction object. Two calls with the
     * same non-null ViewContext return two separate NavigateUpAction objects.
     */
    @Override
	public MenuAction getUpAction(ViewContext params) {
        if (params == null)
            return upAction;
        return new NavigateUpAction().bindContext(context, params);
    }

    @Override
    public MenuAction getBackAction(ViewContext params) {
        if (params == null)
            return backAction;
        return new NavigateBackAction().bindContext(context, params);
    }

    @Override
    public MenuAction getForwardAction(ViewContext params) {
        if (params == null)
            return forwardAction;
        return new NavigateForwardAction().bindContext(context, params);
    }

    @Override
    public MenuAction getExitAction(ViewContext params) {
        if (params == null)
            return exitAction;
        return new ExitAction().bindContext(context, params);
    }

    /**
     * The fresh copy binds to the stored context field, the same object the cached one received,
     * so the two differ only in their ViewContext.
     */
    @Override
	public MenuAction getCreateFolderAction(ViewContext params) {
        if (params == null)
            return createFolderAction;
        return new CreateFolderAction().bindContext(context, params);
    }

    @Override
    public MenuAction getFileUploadAction(ViewContext params) {
        if (params == null)
            return fileUploadAction;
        return new FileUploadAction().bindContext(context, params);
    }

    /**
     * A per-params menu is its own MenuCommandModel. Its getItems checks that copy's isEnabled and
     * loads that copy's items, independent of the cached fileVersionsMenu.
     */
    @Override
    public MenuCommandModel getFileVersionsMenu(ViewContext params) {
        if (params == null)
            return fileVersionsMenu;
        return new FileVersionsMenu().configure(context, params);
    }

    @Override
    public MenuCommandModel getViewSortActions(ViewContext params) {
        if (params == null)
            return viewSortActions;
        return new ViewSortActions().configure(context, params);
    }

    @Override
    public MenuCommandModel getGroupMenuAction(ViewContext params) {
        if (params == null)
            return groupMenuAction;
        return new GroupMenuAction().configure(context, params);
    }

    @Override
    public MenuAction getTogglePanelAction2(ViewContext params) {
        if (params == null)
            return togglePanelAction2;
        return new TogglePanelAction2().bindContext(context, params);
    }

    @Override
    public MenuAction getWelcomeTourAction(ViewContext params) {
        if (params == null)
            return welcomeTourAction;
        return new WelcomeTourAction().bindContext(context, params);
    }

    @Override
    public MenuAction getOpenSettingsAction(ViewContext params) {
        if (params == null)
            return openSettingsAction;
        return new OpenSettingsAction().bindContext(context, params);
    }

    @Override
    public MenuAction getOpenHelpAction(ViewContext params) {
        if (params == null)
            return openHelpAction;
        return new OpenHelpAction().bindContext(context, params);
    }

    /**
     * Both branches produce the non-contextual share variant. The contextual one is reached only
     * through getContextShareAction and is not cached.
     */
    @Override
	public MenuAction getShareContextAction(ViewContext params) {
        if (params == null)
            return shareContextAction;
        return new ShareContextAction().withContext(context, params, false);
    }

    /**
     * Per-params copies come from createAction, the factory initActions uses. They are therefore
     * MenuSubmenuModel objects too, even though the return type is widened to MenuAction.
     */
    @Override
	public MenuAction getCutAction(ViewContext params) {
        if (params == null)
            return cutAction;
        return new CutAction().createAction(context, params);
    }

    /**
     * Paste goes through its own createPasteAction factory rather than createAction, in both
     * initActions and here.
     */
    @Override
    public MenuAction getPasteAction(ViewContext params) {
        if (params == null)
            return pasteAction;
        return new PasteAction().createPasteAction(context, params);
    }

    @Override
	public MenuAction getSelectAllAction(ViewContext params) {
        if (params == null)
            return selectAllAction;
        return new SelectAllAction().bindContext(context, params);
    }

    @Override
	public MenuCommandModel getGroupAddSubMenu(ViewContext params) {
        if (params == null)
            return groupAddSubMenu;
        return new GroupAddSubMenu().configure(context, params);
    }

    @Override
    public MenuAction getFileAddAction(ViewContext params) {
        if (params == null)
            return fileAddAction;
        return new FileAddAction().bindContext(context, params);
    }

    @Override
    public MenuAction getFileAddFolderAction(ViewContext params) {
        if (params == null)
            return fileAddFolderAction;
        return new FileAddFolderAction().bindContext(context, params);
    }

    @Override
    public MenuAction getBackupAction(ViewContext params) {
        if (params == null)
            return backupAction;
        return new BackupAction().bindContext(context, params);
    }

    @Override
    public MenuAction getFileDeleteAction(ViewContext params) {
        if (params == null)
            return fileDeleteAction;
        return new FileDeleteAction().bindContext(context, params);
    }

    @Override
    public MenuAction getClearTrashAction(ViewContext params) {
        if (params == null)
            return clearTrashAction;
        return new ClearTrashAction().bindContext(context, params);
    }

    @Override
	public MenuAction getRestoreAction(ViewContext params) {
        if (params == null)
            return restoreAction;
        return new RestoreAction().bindContext(context, params);
    }

    @Override
    public MenuAction getRenameAction(ViewContext params) {
        if (params == null)
            return renameAction;
        return new RenameAction().bindContext(context, params);
    }

    @Override
    public MenuAction getCommentAction(ViewContext params) {
        if (params == null)
            return commentAction;
        return new CommentAction().bindContext(context, params);
    }

    @Override
	public MenuAction getOpenUrlAction(ViewContext params) {
        if (params == null)
            return openUrlAction;
        return new OpenUrlAction().bindContext(context, params);
    }

    @Override
    public MenuAction getReleaseAction(ViewContext params) {
        if (params == null)
            return releaseAction;
        return new ReleaseAction().bindContext(context, params);
    }

    @Override
    public MenuAction getApplyAction(ViewContext params) {
        if (params == null)
            return applyAction;
        return new ApplyAction().bindContext(context, params);
    }

    @Override
	public MenuAction getGotoUrlAction(ViewContext params) {
        if (params == null)
            return gotoUrlAction;
        return new GotoUrlAction().bindContext(context, params);
    }

    @Override
    public MenuAction getDownloadAction(ViewContext params) {
        if (params == null)
            return downloadAction;
        return new DownloadAction().bindContext(context, params);
    }

    @Override
	public MenuAction getMarkSelectedAction(ViewContext params) {
        if (params == null)
            return markSelectedAction;
        return new MarkSelectedAction().bindContext(context, params);
    }

    @Override
	public MenuAction getShowPermissionsAction(ViewContext params) {
        if (params == null)
            return showPermissionsAction;
        return new ShowPermissionsAction().bindContext(context, params);
    }

    @Override
	public MenuAction getFileRemoveBlockAction(ViewContext params) {
        if (params == null)
            return fileRemoveBlockAction;
        return new FileRemoveBlockAction().bindContext(context, params);
    }

    @Override
    public MenuAction getFileUseAsFolderThumbAction(ViewContext params) {
        if (params == null)
            return fileUseAsFolderThumbAction;
        return new FileUseAsFolderThumbAction().bindContext(context, params);
    }

    @Override
    public MenuAction getSetActiveShellAction(ViewContext params) {
        if (params == null)
            return setActiveShellAction;
        return new SetActiveShellAction().bindContext(context, params);
    }

    @Override
    public MenuAction getGroupToolAction(ViewContext params) {
        if (params == null)
            return groupToolAction;
        return new GroupToolAction().bindContext(context, params);
    }

    @Override
	public MenuAction getGroupListAction(ViewContext params) {
        if (params == null)
            return groupListAction;
        return new GroupListAction().bindContext(context, params);
    }

    @Override
	public MenuAction getGroupDetailsAction(ViewContext params) {
        if (params == null)
            return groupDetailsAction;
        return new GroupDetailsAction().bindContext(context, params);
    }

    @Override
	public MenuAction getAdminGroupAction(ViewContext params) {
        if (params == null)
            return adminGroupAction;
        return new AdminGroupAction().bindContext(context, params);
    }

    @Override
	public MenuAction getOpenReportAction(ViewContext params) {
        if (params == null)
            return openReportAction;
        return new OpenReportAction().bindContext(context, params);
    }

    @Override
    public MenuAction getOpenHistoryAction(ViewContext params) {
        if (params == null)
            return openHistoryAction;
        return new OpenHistoryAction().bindContext(context, params);
    }

    @Override
	public MenuAction getInviteFriendsAction(ViewContext params) {
        if (params == null)
            return inviteFriendsAction;
        return new InviteFriendsAction().bindContext(context, params);
    }

    @Override
	public MenuAction getMagnifyAction(ViewContext params) {
        if (params == null)
            return magnifyAction;
        return new MagnifyAction().bindContext(context, params);
    }

    @Override
    public MenuAction getMagnifyMyGroupsAction(ViewContext params) {
        if (params == null)
            return magnifyMyGroupsAction;
        return new MagnifyMyGroupsAction().bindContext(context, params);
    }

    /**
     * Unlike most getters, this ignores params. Callers with or without a ViewContext all get the
     * detailViewAction that initActions bound with null params.
     */
    @Override
    public MenuAction getDetailViewAction(ViewContext params) {
		return detailViewAction;
	}
    @Override
    public MenuAction getTogglePanelAction(ViewContext params) {
        if (params == null)
            return togglePanelAction;
        return new TogglePanelAction().bindContext(context, params);
    }

    /**
     * Like getDetailViewAction, this returns the cached instance for any params.
     */
    @Override
	public MenuAction getThumbnailViewAction(ViewContext params) {
		return thumbnailViewAction;
	}

    @Override
	public MenuCommandModel getMultiTaskList(ViewContext params) {
        if (params == null)
            return multiTaskList;
        return new MultiTaskList().configure(context, params);
    }

    @Override
    public MenuAction getToggleViewerAction(ViewContext params) {
        if (params == null)
            return toggleViewerAction;
        return new ToggleViewerAction().bindContext(context, params);
    }

    @Override
    public MenuAction getRefreshAction2(ViewContext params) {
        if (params == null)
            return refreshAction2;
        return new RefreshAction2().bindContext(context, params);
    }

    @Override
    public MenuAction getEnableFilterAction(ViewContext params) {
        if (params == null)
            return enableFilterAction;
        return new EnableFilterAction().bindContext(context, params);
    }

    @Override
    public MenuAction getEnableGroupAction(ViewContext params) {
        if (params == null)
            return enableGroupAction;
        return new EnableGroupAction().bindContext(context, params);
    }

    @Override
    public MenuAction getEnableSortAction(ViewContext params) {
        if (params == null)
            return enableSortAction;
        return new EnableSortAction().bindContext(context, params);
    }

    @Override
    public MenuCommandModel getRecentMenu(ViewContext params) {
        if (params == null)
            return recentMenu;
        return new RecentMenu().configure(context, params);
    }

    @Override
    public MenuAction getShowMessageAction(ViewContext params) {
        if (params == null)
            return showMessageAction;
        return new ShowMessageAction().bindContext(context, params);
    }

    /**
     * No cached field backs this getter. Each call builds a new BellAction and passes params
     * straight to bindContext, null included.
     */
    @Override
    public MenuAction getBellAction(ViewContext params) {
        return new BellAction().bindContext(context, params);
    }

    @Override
    public MenuCommandModel getGroupActionsMenu(ViewContext params) {
        if (params == null)
            return groupActionsMenu;
        return new GroupActionsMenu().configure(context, params);
    }

    @Override
    public MenuAction getApplyToAllAction(ViewContext params) {
        if (params == null)
            return applyToAllAction;
        return new ApplyToAllAction().bindContext(context, params);
    }

    @Override
    public MenuAction getRemoveFriendAction(ViewContext params) {
        if (params == null)
            return removeFriendAction;
        return new RemoveFriendAction().bindContext(context, params);
    }

    @Override
    public MenuAction getAddFriendAction(ViewContext params) {
        if (params == null)
            return addFriendAction;
        return new AddFriendAction().bindContext(context, params);
    }

    @Override
	public MenuAction getShowGroupMembersAction(ViewContext params) {
        if (params == null)
            return showGroupMembersAction;
        return new ShowGroupMembersAction().bindContext(context, params);
    }

    /**
     * The covariant JoinGroupAction return type lets callers use members specific to that class
     * without a cast.
     */
    @Override
	public JoinGroupAction getJoinGroupAction(ViewContext params) {
        if (params == null)
            return joinGroupAction;
        return new JoinGroupAction().reset(context, params);
    }

    @Override
    public MenuAction getCopyTextAction(ViewContext params) {
        if (params == null)
            return copyTextAction;
        return new CopyTextAction().createAction(context, params);
    }

    @Override
    public MenuAction getCopyFilesAction(ViewContext params) {
        if (params == null)
            return copyFilesAction;
        return new CopyFilesAction().bindContext(context, params);
    }

    @Override
    public MenuAction getBatchItemAction(ViewContext params) {
        if (params == null)
            return batchItemAction;
        return new BatchItemAction().bindContext(context, params);
    }

    @Override
    public MenuAction getOpenSelectionAction(ViewContext params) {
        if (params == null)
            return openSelectionAction;
        return new OpenSelectionAction().bindContext(context, params);
    }

    @Override
    public MenuAction getOpenPropertiesAction(ViewContext param) {
        if (param == null)
            return openPropertiesAction;
        return new OpenPropertiesAction().bindContext(context, param);
    }

    @Override
	public MenuAction getFileItemAction(ViewContext params) {
        if (params == null)
            return fileItemAction;
        return new FileItemAction().bindContext(context, params);
    }

    @Override
    public MenuAction getToggleSidebarAction(ViewContext param) {
        if (param == null)
            return toggleSidebarAction;
        return new ToggleSidebarAction().bindContext(context, param);
    }

    @Override
    public MenuAction getAddSynchronizationAction(ViewContext param) {
        if (param == null)
            return addSynchronizationAction;
        return new AddSynchronizationAction().bindContext(context, param);
    }

    @Override
    public MenuAction getFileSynchronizeAction(ViewContext param) {
        if (param == null)
            return fileSynchronizeAction;
        return new FileSynchronizeAction().bindContext(context, param);
    }

    @Override
    public MenuAction getSynchronizeRootFolderAction(ViewContext param) {
        if (param == null)
            return synchronizeRootFolderAction;
        return new SynchronizeRootFolderAction().bindContext(context, param);
    }

    @Override
    public MenuAction getRemoveSyncRootFolderAction(ViewContext param) {
        if (param == null)
            return removeSyncRootFolderAction;
        return new RemoveSyncRootFolderAction().bindContext(context, param);
    }

    @Override
    public MenuAction getDumpStartAction(ViewContext param) {
        if (param == null)
            return dumpStartAction;
        return new DumpStartAction().bindContext(context, param);
    }

    @Override
    public MenuAction getDumpAllAction(ViewContext param) {
        if (param == null)
            return dumpAllAction;
        return new DumpAllAction().bindContext(context, param);
    }

    /**
     * With null params the answer comes from the live browser selection; otherwise it comes from
     * the snapshot carried in params. The section, account and multi-selection checks follow the
     * same rule.
     */
    @Override
    public boolean isSelectionEmpty(ViewContext params) {
        // Reads the browser state held by the stored context at call time, so the answer follows
        // selection changes made after construction.
        if (params == null)
            return context.getBrowserState().getSelection().isEmpty();
        // getSelection2 supplies the snapshot's selection. isAccountSelected and
        // hasMultipleSelection read the same accessor.
        return params.getSelection2().isEmpty();
    }

    @Override
    public HomeSection getSection(ViewContext params) {
        // The live section comes from the browser state of the stored context.
        if (params == null)
            return context.getBrowserState().getSection();
        // For non-null params the section is the snapshot's getViewMode value, not the browser's
        // current section.
        return params.getViewMode();
    }

    @Override
    public MenuAction getLeaveGroupAction(ViewContext params) {
        if (params == null)
            return leaveGroupAction;
        return new LeaveGroupAction().bindContext(context, params);
    }

    @Override
    public MenuCommandModel getGroupQueryMenu(ViewContext params) {
        if (params == null)
            return groupQueryMenu;
        return new GroupQueryMenu().configure(context, params);
    }

    @Override
    public MenuCommandModel getMemberListQuery(ViewContext params) {
        if (params == null)
            return memberListQuery;
        return new MemberListQuery().configure(context, params);
    }

    @Override
	public MenuCommandModel getFriendListMenu(ViewContext params) {
        if (params == null)
		    return friendListMenu;
        return new FriendListMenu().configure(context, params);
	}

    @Override
	public MenuAction getSendFilesAction(ViewContext params) {
		return new ShowFilesAction().bindContext(context, params);
	}

    @Override
	public MenuAction getRemoveGroupAction(ViewContext params) {
        if (params == null)
            return removeGroupAction;
        return new RemoveGroupAction().bindContext(context, params);
    }

    @Override
    public MenuAction getGoUpAction(ViewContext params) {
        if (params == null)
            return goUpAction;
        return new GoUpAction().bindContext(context, params);
    }

    @Override
	public MenuAction getGoDownAction(ViewContext params) {
        if (params == null)
            return goDownAction;
        return new GoDownAction().bindContext(context, params);
    }

    @Override
    public MenuAction getCloseAction(ViewContext params) {
        if (params == null)
            return closeAction;
        return new CloseAction().bindContext(context, params);
    }

    /**
     * Returns the constructor's context. getAdminActions and getWindowActions bind through this
     * accessor rather than the field, so an override of it would change what they bind to.
     */
    @Override
	public BrowserContext getParentContext() {
        return context;
    }

    @Override
    public MenuAction[] getAdminActions(ViewContext params) {
        // used is the index of the next free slot. The array length of 5 matches the five stores
        // below; a sixth store without a larger array would throw ArrayIndexOutOfBoundsException.
        int used = 0;
        final MenuAction[] adminActions = new MenuAction[5];
        // All five admin actions are built anew on each call and bound to params as given,
        // including null. None of them is cached.
        adminActions[used++] = new BlockGroupAction().bindContext(getParentContext(), params);
        adminActions[used++] = new ToggleFamilyFlagAction().bindContext(getParentContext(), params);
        adminActions[used++] = new AdminSetPrivateAction().bindContext(getParentContext(), params);

        adminActions[used++] = new AdminDeleteFileAction().bindContext(getParentContext(), params);

        // The last entry is a MenuCommandModel set up through configure. It fits the array because
        // MenuCommandModel extends MenuAction.
        adminActions[used++] = new AdminSendEmailMenuAction().configure(getParentContext(), params);

        // Example: after five stores, used is 5 and every slot is filled, so callers see no null
        // entries.
        return adminActions;
    }

    @Override
    public MenuAction getRefreshAction(ViewContext params) {
        if (params == null)
            return refreshAction;
        return new RefreshAction().bindContext(context, params);
    }

    @Override
    public MenuAction getGroupEditAction(ViewContext params) {
        if (params == null)
            return groupEditAction;
        return new GroupEditAction().bindContext(context, params);
    }

    @Override
    public MenuAction[] getWindowActions(ViewContext params) {
        // Reads the root application's context list at call time. The result holds one entry per
        // context, in list order.
        ArrayList<BrowserContext> contexts = FacadeApplication.getRootApp().getContexts();
        // An empty list gives a zero-length array. Example: three open contexts give an array of
        // length 3.
        MenuAction[] items = new MenuAction[contexts.size()];
        for(int i = 0; i < items.length; i++)
            items[i] = new ActivateWindowAction().withTarget(getParentContext(), params, contexts.get(i));
        return items;
    }

    /**
     * True only when exactly one item is selected and it is a StorageNode, assuming getSingleItem
     * yields a single item.
     */
    @Override
    public boolean isAccountSelected(ViewContext params) {
        // A null from getSingleItem, or an item that is not a StorageNode, makes instanceof false.
        if (params == null)
            return context.getBrowserState().getSelection().getSingleItem() instanceof StorageNode;
        // The same StorageNode check, applied to the snapshot's selection.
        return params.getSelection2().getSingleItem() instanceof StorageNode;
    }

    @Override
    public boolean hasMultipleSelection(ViewContext params) {
        // The count must be strictly above one. Sizes 0 and 1 return false; 2 or more return true.
        if (params == null)
            return context.getBrowserState().getSelection().size() > 1;
        // The same threshold, applied to the params selection.
        return params.getSelection2().size() > 1;
    }

    @Override
    public MenuAction getShowDialogAction(ViewContext params) {
        if (params == null)
            return showDialogAction;
        return new ShowDialogAction().bindContext(context, params);
    }

    @Override
    public MenuAction getShowAdsAction(ViewContext params) {
        if (params == null)
            return showAdsAction;
        return new ShowAdsAction().bindContext(context, params);
    }

    @Override
    public MenuAction getShowDumpOverviewAction(ViewContext params) {
        if (params == null)
            return showDumpOverviewAction;
        return new ShowDumpOverviewAction().bindContext(context, params);
    }

    @Override
    public MenuAction getDeviceInitializeAction(ViewContext params) {
        if (params==null)
            return deviceInitializeAction;
        return new DeviceInitializeAction().bindContext(context, params);
    }

    @Override
    public MenuAction getDeviceSettingsAction(ViewContext params) {
        if (params==null)
            return deviceSettingsAction;
        return new DeviceSettingsAction().bindContext(context, params);
    }
    @Override
    public MenuAction getUnregisterDeviceAction(ViewContext params) {
        if (params==null)
            return unregisterDeviceAction;
        return new UnregisterDeviceAction().bindContext(context, params);
    }

    @Override
    public MenuAction getRoofDeviceInspector(ViewContext params) {
        if (params == null)
            return roofDeviceInspector;
        return new RoofDeviceInspector().bindContext(context, params);
    }

    @Override
    public MenuAction getDeviceLoginAction(ViewContext params) {
        if (params==null)
            return nasWebLoginAction;
        return new NasWebLoginAction().bindContext(context, params);
    }

    @Override
    public MenuAction getVolumeConfigPanel(ViewContext params) {
        if (params==null)
            return volumeConfigPanel;
        return new VolumeConfigPanel().bindContext(context, params);
    }

    @Override
    public MenuAction getCompanyMenuItem(ViewContext params) {
        if (params==null)
            return companyMenuItem;
        return new CompanyMenuItem().bindContext(context, params);
    }
    @Override
    public MenuAction getCompanyManageAction(ViewContext params) {
        if (params==null)
            return companyManageAction;
        return new CompanyManageAction().bindContext(context, params);
    }

    @Override
    public MenuAction getShowFragmentFilesAction(ViewContext params) {
        if (params==null)
            return showFragmentFilesAction;
        return new ShowFragmentFilesAction().bindContext(context, params);
    }

    /**
     * Adding a device, buying or trading storage, signing out, publishing and the about action
     * have no cached instance. Each call builds a new action bound to params, which may be null.
     */
    @Override
    public MenuAction getAddDeviceAction(ViewContext params) {
        return new AddDeviceAction().bindContext(context, params);
    }

    @Override
    public MenuAction getBuyStorageAction(ViewContext params) {
        return new BuyStorageAction().bindContext(context, params);
    }

    @Override
    public MenuAction getTradeStorageAction(ViewContext params) {
        return new TradeStorageAction().bindContext(context, params);
    }

    @Override
    public MenuAction getSignOutAction(ViewContext params) {
        return new UserSignOutAction().bindContext(context, params);
    }

    /**
     * Publishing is served by FileShareAction.
     */
    @Override
    public MenuAction getPublishAction(ViewContext params) {
        return new FileShareAction().bindContext(context, params);
    }

    /**
     * Ignores both params and the stored context, because createDebugMenu takes no arguments. A
     * new menu is built on each call.
     */
    @Override
    public MenuCommandModel getDebugMenu(ViewContext params) {
        return new DebugMenu().createDebugMenu();
    }

    @Override
    public MenuAction getAboutAction(ViewContext params) {
        return new AboutAction().bindContext(context, params);
    }

    /**
     * Builds a WebPageAction from an inherited identifier constant and a URL read from
     * ButtonStyles on each call. getWebsiteAction has the same shape, using HELP_WEBSITE_ACTION
     * and baseUrl.
     */
    @Override
    public MenuAction getTutorialAction(ViewContext params) {
        return new WebPageAction().configure(context, HELP_TUTORIAL_ACTION, ButtonStyles.tutorialUrl(), params);
    }

    @Override
    public MenuAction getWebsiteAction(ViewContext params) {
        return new WebPageAction().configure(context, HELP_WEBSITE_ACTION, ButtonStyles.baseUrl(), params);
    }

    /**
     * The contextual variant acts on the folder the browser shows, as the sharing status label's
     * action does.
     */
    @Override
    public MenuAction getContextShareAction(ViewContext params) {
        // true selects the contextual mode. This variant is built fresh on every call and never
        // stored.
        return new ShareContextAction().withContext(context, params, true);
    }

    /**
     * The share details and full-screen getters also skip the cache and rebuild on every call.
     */
    @Override
    public MenuAction getShareDetailsAction(ViewContext params) {
        return new ShareDetailsAction().bindContext(context, params);
    }

    @Override
    public MenuAction getFullScreenAction(ViewContext params) {
        return new FullScreenAction().bindContext(context, params);
    }

    @Override
    public MenuCommandModel getContextMenuGroup(ViewContext params) {
        if (params == null)
            return contextMenuGroup;
        return new ContextMenuGroup().configure(context, params);
    }

    /**
     * Always a new InviteRoomsProvider configured with params. Its performAction, final in
     * MenuCommandModel, shows the loaded items through the root application.
     */
    @Override
    public MenuCommandModel getInviteRoomsMenu(ViewContext params) {
        return new InviteRoomsProvider().configure(context, params);
    }

    /**
     * Re-evaluates only the shared clipboard and history actions. Per-params copies from the
     * getters are not refreshed here.
     */
    @Override
    public void refreshAll() {
        // MenuSubmenuModel.refresh calls the listener with isEnabled only when a listener is set.
        // An action with no EnabledListener is therefore passed over without effect.
        copyTextAction.refresh();
        cutAction.refresh();
        pasteAction.refresh();
        backAction.refresh();
        forwardAction.refresh();
    }


}
