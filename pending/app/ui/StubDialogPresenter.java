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
	 * May be null when built through the no-argument constructor, and then every message call
	 * throws.
	 */
	private final MessageLog log;

	private final ThemeColors settings;

	public StubDialogPresenter(MessageLog log) {
		this.log = log;
		// Built here rather than passed in, so each stub gets its own palette.
		this.settings = new SystemColorPalette();
	}

	public StubDialogPresenter() {
		// With a null log, showMessage, logMessage and showNotice throw on first use.
		this(null);
	}

	@Override
	public void showMessage(Control parent, String title, String message) {
    	// With no title only the message is logged; otherwise the result is "title: message".
    	String text = ( title == null) ? message : title + ": " + message;
    	log.append(text);
	}

	@Override
	public void showMessage(Control parent, String message) {
		// Without a title, only the message text reaches the log.
		showMessage(parent, null, message);
	}

	@Override
	public void showDialog(Shell parent) {
		// Dialog requests are unsupported here, so a call signals an unexpected code path instead
		// of silently doing nothing.
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell parent, DialogRequest request) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell parent, ListDialogRequest request) {
		throw new InternalStateException();
	}

	/**
	 * Not an override; createPresenter delegates to it, so it also throws.
	 */
	public ActionProvider createView(BrowserContext context) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell parent, AdminGroupRequest request) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell parent, InviteToGroupDialogFacade facade) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(String title, LoginService service) {
		throw new InternalStateException();
	}

	@Override
	public void logMessage(String title, String message, LoginService service) {
		// The service argument is ignored; only the title and message are recorded.
		log.add(title, message);
	}

	@Override
	public void showNotice(NoticeInfo notice) {
		// Throws if the notice is null.
		log.add(notice.getTitle(), notice.getMessage());
	}

	@Override
	public void showDialog(MenuAction[] actions) {
		throw new InternalStateException();
	}

	@Override
	public BrowserContext getActiveView() {
		// Callers must accept null, because there is never an active view.
		return null;
	}

	@Override
	public ArrayList<BrowserContext> getViews() {
		// A fresh empty list each call, so changes made by callers are never shared.
		return new ArrayList<BrowserContext>();
	}

	@Override
	public void handleEvent(EventSink2 task) { }

	@Override
	public void showDialog(Shell parent, ChoiceRequest choice) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell parent, AccessRights request) {
		throw new InternalStateException();
	}

	@Override
	public void handleEvent(ViewEvent viewEvent) { }

	@Override
	public void handleEvent(ReportModel error) { }

	@Override
	public void showDialog(Shell parent, AddFriendDialogFacade facade) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell parent, ComputerActions request) {
		throw new InternalStateException();
	}

	@Override
	public Display getDisplay() {
		// Unlike most other methods, this throws UnknownRoleException rather than
		// InternalStateException.
		throw new UnknownRoleException();
	}

	@Override
	public void showDialog(Shell parent, ErrorRequest request) {
		// Also UnknownRoleException, unlike the other dialog methods.
		throw new UnknownRoleException();
	}

	@Override
	public void showDialog(Control parent, ControlRequest request) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell parent, PromptRequest request) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell parent, PrivateGroupFacade facade) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell parent, PublicGroupFacade facade) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell parent, ImportRequest request) {
		throw new InternalStateException();
    }

	@Override
	public void showDialog(Shell parent, CompanyDialogModel model) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell parent, MessageInfo... messages) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell parent, InviteDialog dialog) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Control parent, ProgramSuggestionFacade suggestion) {
		throw new InternalStateException();
	}

	@Override
	public void handleEvent(BrowserLauncher monitor) { }

	@Override
	public LoginFacade getOptions() {
		throw new InternalStateException();
	}

	@Override
	public void handleEvent(FeedbackException error) { }

	@Override
	public boolean showDialog(Shell parent, DownloadFolderFacade facade) {
		// Returns a refusal instead of throwing, so callers go on as if the user declined.
		return false;
	}

	@Override
	public void showDialog(Shell parent, BackupPropertiesFacade facade) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell parent, CacheFullFeedbackFacade facade) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell parent, UploadRequest facade) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell parent, RightsRequest rights) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell parent, ChoiceRequest choice, RightsRequest rights) {
		throw new InternalStateException();
	}

	@Override
	public boolean showDialog(Control parent, String title, String message) {
		throw new InternalStateException();
	}

	@Override
	public String promptText(Control parent, String title, String text, String message) {
		// Null reads as a cancelled prompt.
		return null;
	}

	@Override
	public String promptText(Control parent, DeviceField text) {
		return null;
	}

	@Override
	public void handleEvent(Control parent, BuyTradeFacade facade, boolean buy) { }

	@Override
	public Boolean[] showDialog(Control parent, String text, boolean request) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Control parent, SelectionRequest request) {
		throw new InternalStateException();
	}

	@Override
	public ConflictPolicy showDialog(Control parent, ListRequest request) {
		throw new InternalStateException();
	}

	@Override
	public void handleEvent(Control parent, ListPart<? extends ProgressMonitor> part) { }

	@Override
	public void showDialog(Shell parent, SyncCreationFacade syncCreationFacade) {
		throw new InternalStateException();
	}

	@Override
	public boolean showDialog(Shell parent, SyncDialogFacade facade) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell parent, SynchronizationsFacade facade, List<EntryNode> menu) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell parent, AbstractLink facade) {
		throw new InternalStateException();
	}

	@Override
	public boolean showDialog(Shell shell, CreateFolderAction4 action) {
		throw new InternalStateException();
	}

	@Override
	public void logMessage(Control parent, String title, String message) {
		// Goes through the same log path as showMessage, so the parent is ignored.
		showMessage(parent, title, message);
	}

	@Override
	public void showDialog(Shell shell, ShareLink link, BrowserContext context) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell shell, SyncOverviewPane data) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell shell, SyncOverview action) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell shell, CopyRequest request) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell shell, MoveRequest request) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell shell, GroupQuotaExceededFacade facade) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell shell, SyncSettingFacade facade) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell shell, DeviceConfigurator configurator) {
		throw new InternalStateException();
	}
	
	@Override
	public boolean showDialog(Shell shell, NasDevice device) {
		// Always a refusal for the device dialog.
		return false;
	}

	@Override
	public boolean showDialog(Control parent, String title, String message, String information, String extra, int mode) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell parent, ExportRequest request) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell parent, FileNode3 node, BrowserContext contex) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell parent, List<FileNode3> list) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog2(Shell parent) {
		throw new InternalStateException();
	}

	@Override
	public int askChoice(Shell parent, NasDevice mode) {
		// Always answers with choice 0.
		return 0;
	}

	@Override
	public void showDialog(Shell parent, ComponentInstaller facade) {
		throw new InternalStateException();
	}

	@Override
	public void handleEvent(Control parent, FixedWorkProgress<? extends ProgressItem> progress) { }

	@Override
	public void handleEvent(Shell shell) { }

	@Override
	public void showDialog(Shell parent, ShellDialogRequest facade) {
		throw new InternalStateException();
	}

	@Override
	public void showMessage(Shell parent, String title, String message, SelectionListener open, String action) {
		// The listener and action label are dropped; only the text is logged.
		showMessage(parent, title, message);
	}

	@Override
	public boolean showDialog(Control parent, String text, String description, String ok, String cancel, ImageSource image) {
		throw new InternalStateException();
	}

	@Override
	public void handleEvent(Shell shell, String text, ImageSource image, ResultHandler2 handler, boolean success) { }

	@Override
	public ThemeColors getSettings() {
		return settings;
	}

	@Override
	public void showDialog3(Shell parent) {
		throw new InternalStateException();
	}

	@Override
	public void showDialog(Shell parent, FileNode3 node) {
		throw new InternalStateException();
	}

	@Override
	public BackupConfig getEmptyState() {
		// Callers must handle a null configuration.
		return null;
	}

	@Override
	public void showDialog(Shell parent, ErrorDetail detail) {
		throw new InternalStateException();
	}

	@Override
	public ActionIdentifiers createPresenter(BrowserContext context) {
		// Delegates to createView, which always throws.
		return createView(context);
	}

}
