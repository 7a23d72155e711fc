/*
 * Headless DialogPresenter that handles UI requests without a display. Messages, warnings and link
 * notices are printed to the MessageLog, and notices and login-for requests go to its notifyUser.
 * A view event's waiter is released at once so that it does not block. Most interactive dialogs
 * throw InternalStateException and showError throws UnknownRoleException; the remaining methods do
 * nothing or return null, false, 0 or an empty list. Context storage is inherited from
 * AbstractContextHolder.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Stub presenter that logs messages and rejects most dialogs.
 *
 */
public class StubDialogPresenter extends AbstractContextHolder {

	/**
	 * Target for text output and user notifications; it is null when the no-argument constructor
	 * is used.
	 */
	private final MessageLog log;

	/**
	 * Fixed SystemColorPalette, returned by getTheme.
	 */
	private final ThemeColors settings;

	/**
	 * The palette is built here, and the no-argument constructor chains to this one, so getTheme
	 * never returns null.
	 */
	public StubDialogPresenter(MessageLog log) {
		this.log = log;
		this.settings = new SystemColorPalette();
	}

	public StubDialogPresenter() {
		// With a null log, showMessage, showWarning and showNotice throw on first use.
		this(null);
	}

	@Override
	public void showMessage(Control parent, String title, String message) {
    	// A null title logs the message alone; otherwise the title "Sync" and message "done" are
    	// logged as "Sync: done".
    	String text = ( title == null) ? message : title + ": " + message;
    	log.println(text);
	}

	/**
	 * Routes through showMessage with no title, so only the message text is logged.
	 */
	@Override
	public void showText(Control parent, String message) {
		showMessage(parent, null, message);
	}

	/**
	 * Requests that need a real window fail with InternalStateException rather than being silently
	 * skipped.
	 */
	@Override
	public void showEmpty(Shell parent) {
		throw new InternalStateException();
	}

	@Override
	public void showDialogRequest(Shell parent, DialogRequest request) {
		throw new InternalStateException();
	}

	@Override
	public void showListDialog(Shell parent, ListDialogRequest request) {
		throw new InternalStateException();
	}

	/**
	 * This is not an override; createFactory calls it, so both methods throw.
	 */
	public ActionProvider createView(BrowserContext context) {
		throw new InternalStateException();
	}

	@Override
	public void showAdminGroup(Shell parent, AdminGroupRequest request) {
		throw new InternalStateException();
	}

	@Override
	public void showInviteToGroup(Shell parent, InviteToGroupDialogFacade facade) {
		throw new InternalStateException();
	}

	/**
	 * A plain login needs user input and is rejected, whereas showLoginFor below only sends a
	 * notification.
	 */
	@Override
	public void showLogin(String title, LoginService service) {
		throw new InternalStateException();
	}

	@Override
	public void showLoginFor(String title, String message, LoginService service) {
		// Only the title and message reach the log, as a user notification.
		log.notifyUser(title, message);
	}

	@Override
	public void showNotice(NoticeInfo notice) {
		// The notice's title and message go to notifyUser; a null notice throws.
		log.notifyUser(notice.getTitle(), notice.getMessage());
	}

	@Override
	public void showMenu(MenuAction[] actions) {
		throw new InternalStateException();
	}

	@Override
	public BrowserContext getBrowserContext() {
		// There is no browser context without a display, so callers get null.
		return null;
	}

	@Override
	public ArrayList<BrowserContext> getContexts() {
		// A fresh empty list is returned on each call, so a caller can modify it without affecting
		// later results.
		return new ArrayList<BrowserContext>();
	}

	/**
	 * Event sinks are accepted and dropped.
	 */
	@Override
	public void addEventSink(EventSink2 task) { }

	@Override
	public void showChoice(Shell parent, ChoiceRequest choice) {
		throw new InternalStateException();
	}

	@Override
	public void showAccessRights(Shell parent, AccessRights request) {
		throw new InternalStateException();
	}

	/**
	 * Releases the waiter immediately, so a thread blocked on this view event continues without
	 * any dialog.
	 */
	@Override
	public void showViewEvent(ViewEvent viewEvent) {
		viewEvent.getWaiter().release();
	}

	/**
	 * Reports are ignored.
	 */
	@Override
	public void showReport(ReportModel error) { }

	@Override
	public void showAddFriend(Shell parent, AddFriendDialogFacade facade) {
		throw new InternalStateException();
	}

	@Override
	public void showComputerActions(Shell parent, ComputerActions request) {
		throw new InternalStateException();
	}

	@Override
	public Display getDisplay() {
		// The headless program has no display.
		return null;
	}

	@Override
	public void showError(Shell parent, ErrorRequest request) {
		// Unlike the other rejected dialogs, error requests raise UnknownRoleException.
		throw new UnknownRoleException();
	}

	@Override
	public void showControlRequest(Control parent, ControlRequest request) {
		throw new InternalStateException();
	}

	@Override
	public void openPrompt(Shell parent, PromptRequest request) {
		throw new InternalStateException();
	}

	@Override
	public void showPrivateGroup(Shell parent, PrivateGroupFacade facade) {
		throw new InternalStateException();
	}

	@Override
	public void showPublicGroup(Shell parent, PublicGroupFacade facade) {
		throw new InternalStateException();
	}

	@Override
	public void showImport(Shell parent, ImportRequest request) {
		throw new InternalStateException();
    }

	@Override
	public void showCompanyDialog(Shell parent, CompanyDialogModel model) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell parent, ManageCompanyPage page) {
		throw new InternalStateException();
	}

	@Override
	public void showMessages(Shell parent, MessageInfo... messages) {
		throw new InternalStateException();
	}

	@Override
	public void showInviteDialog(Shell parent, InviteDialog dialog) {
		throw new InternalStateException();
	}

	@Override
	public void showProgramSuggestion(Control parent, ProgramSuggestionFacade suggestion) {
		throw new InternalStateException();
	}

	/**
	 * Browser launches are ignored.
	 */
	@Override
	public void openBrowser(BrowserLauncher monitor) { }

	@Override
	public LoginFacade getLoginFacade() {
		throw new InternalStateException();
	}

	/**
	 * User errors are dropped.
	 */
	@Override
	public void reportError(UserException error) { }

	/**
	 * Always reports false.
	 */
	@Override
	public boolean showDownloadFolder(Shell parent, DownloadFolderFacade facade) {
		return false;
	}

	@Override
	public void showBackupProperties(Shell parent, BackupPropertiesFacade facade) {
		throw new InternalStateException();
	}

	@Override
	public void showCacheFullFeedback(Shell parent, CacheFullFeedbackFacade facade) {
		throw new InternalStateException();
	}

	@Override
	public void showUpload(Shell parent, UploadRequest facade) {
		throw new InternalStateException();
	}

	@Override
	public void showRights(Shell parent, ShareOperation rights) {
		throw new InternalStateException();
	}

	@Override
	public void showChoiceRights(Shell parent, ChoiceRequest choice, ShareOperation rights) {
		throw new InternalStateException();
	}

	@Override
	public boolean confirm(Control parent, String title, String message) {
		throw new InternalStateException();
	}

	@Override
	public String promptText(Control parent, String title, String text, String message) {
		// Text prompts return null because there is no one to type an answer.
		return null;
	}

	@Override
	public String promptText(Control parent, DeviceField text) {
		// The field-based prompt likewise returns null.
		return null;
	}

	/**
	 * Buy and trade requests do nothing.
	 */
	@Override
	public void showBuyTrade(Control parent, BuyTradeFacade facade, boolean buy) { }

	@Override
	public Boolean[] askBooleans(Control parent, String text, boolean request) {
		throw new InternalStateException();
	}

	@Override
	public void showSelection(Control parent, SelectionRequest request) {
		throw new InternalStateException();
	}

	@Override
	public ConflictPolicy chooseConflictPolicy(Control parent, ListRequest request) {
		throw new InternalStateException();
	}

	/**
	 * List parts are ignored.
	 */
	@Override
	public void showListPart(Control parent, ListPart<? extends ProgressMonitor> part) { }

	@Override
	public void showSyncCreation(Shell parent, SyncCreationFacade syncCreationFacade) {
		throw new InternalStateException();
	}

	@Override
	public boolean showSyncDialog(Shell parent, SyncDialogFacade facade) {
		throw new InternalStateException();
	}

	@Override
	public void showSynchronizations(Shell parent, SynchronizationsFacade facade, List<EntryNode> menu) {
		throw new InternalStateException();
	}

	@Override
	public void showLink(Shell parent, AbstractLink facade) {
		throw new InternalStateException();
	}

	@Override
	public boolean showCreateFolder(Shell shell, CreateFolderDialogModel action) {
		throw new InternalStateException();
	}

	/**
	 * Warnings are logged exactly like messages.
	 */
	@Override
	public void showWarning(Control parent, String title, String message) {
		showMessage(parent, title, message);
	}

	@Override
	public void showShareLink(Shell shell, ShareLink link, BrowserContext context) {
		throw new InternalStateException();
	}

	@Override
	public void showSyncOverviewPane(Shell shell, SyncOverviewPane data) {
		throw new InternalStateException();
	}

	@Override
	public void showSyncOverview(Shell shell, SyncOverview action) {
		throw new InternalStateException();
	}

	@Override
	public void showCopyRequest(Shell shell, CopyRequest request) {
		throw new InternalStateException();
	}

	@Override
	public void showMoveRequest(Shell shell, MoveRequest request) {
		throw new InternalStateException();
	}

	@Override
	public void showQuotaExceeded(Shell shell, GroupQuotaExceededFacade facade) {
		throw new InternalStateException();
	}

	@Override
	public void showSyncSettings(Shell shell, SyncSettingFacade facade) {
		throw new InternalStateException();
	}

	@Override
	public void showDeviceConfigurator(Shell shell, DeviceConfigurator configurator) {
		throw new InternalStateException();
	}
	
	/**
	 * The NAS dialog always reports false.
	 */
	@Override
	public boolean showNas(Shell shell, NasDevice device) {
		return false;
	}

	@Override
	public boolean confirmChoice(Control parent, String title, String message, String information, String extra, int mode) {
		throw new InternalStateException();
	}

	@Override
	public void showExport(Shell parent, ExportRequest request) {
		throw new InternalStateException();
	}

	@Override
	public void showFileNode(Shell parent, FileNode3 node, BrowserContext contex) {
		throw new InternalStateException();
	}

	@Override
	public void showFileNodes(Shell parent, List<FileNode3> list) {
		throw new InternalStateException();
	}

	@Override
	public void closeDialogs(Shell parent) {
		throw new InternalStateException();
	}

	/**
	 * Always returns index 0.
	 */
	@Override
	public int indexOfNas(Shell parent, NasDevice mode) {
		return 0;
	}

	@Override
	public void showInstaller(Shell parent, ComponentInstaller facade) {
		throw new InternalStateException();
	}

	/**
	 * Progress is not shown.
	 */
	@Override
	public void showProgress(Control parent, FixedWorkProgress<? extends ProgressItem> progress) { }

	/**
	 * There is nothing to dismiss.
	 */
	@Override
	public void dismiss(Shell shell) { }

	@Override
	public void showAddMembers(Shell parent, GroupInvitePage facade) {
		throw new InternalStateException();
	}

	/**
	 * Logged as an ordinary message; the open listener and the action label are dropped.
	 */
	@Override
	public void showLinkWithListener(Shell parent, String title, String message, SelectionListener open, String action) {
		showMessage(parent, title, message);
	}

	@Override
	public boolean confirmWithImage(Control parent, String text, String description, String ok, String cancel, ImageSource image) {
		throw new InternalStateException();
	}

	/**
	 * Image results are ignored, and the handler is never called.
	 */
	@Override
	public void showWithImage(Shell shell, String text, ImageSource image, ResultHandler2 handler, boolean success) { }

	/**
	 * Returns the same palette instance on every call.
	 */
	@Override
	public ThemeColors getTheme() {
		return settings;
	}

	@Override
	public void hideDialog(Shell parent) {
		throw new InternalStateException();
	}

	@Override
	public void showFileNodeDetails(Shell parent, FileNode3 node) {
		throw new InternalStateException();
	}

	/**
	 * There is no backup configuration, so callers get null.
	 */
	@Override
	public BackupConfig getBackupConfig() {
		return null;
	}

	@Override
	public void showErrorDetail(Shell parent, ErrorDetail detail) {
		throw new InternalStateException();
	}

	/**
	 * Delegates to createView, so this always throws InternalStateException.
	 */
	@Override
	public ActionIdentifiers createFactory(BrowserContext context) {
		return createView(context);
	}

}
