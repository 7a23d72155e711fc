/*
 * Declares the dialog layer through which UI code prompts, confirms and shows each kind of dialog,
 * mostly with an SWT Shell or Control as parent. Beyond dialogs, it exposes shared state: the
 * session context set through setContext and read through getContext, registered EventSink2
 * listeners, the browser contexts, and a menu action factory per folder from createFactory.
 * Results come back either as return values, such as booleans from the confirm methods, or as
 * thrown exceptions, such as TaskAbortException from promptText.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public interface DialogPresenter {
    Display getDisplay();

    ThemeColors getTheme();

    /**
     * Can end with TaskAbortException instead of returning text, so callers must handle both
     * outcomes.
     */
    String promptText(Control parent, String title, String message, String defaultValue)
            throws TaskAbortException;

    /**
     * Takes a DeviceField instead of a title, message and default, and can end with the same
     * TaskAbortException.
     */
    String promptText(Control parent, DeviceField f) throws TaskAbortException;

    void showExport(Shell parent, ExportRequest item);

    void showFileNode(Shell parent, FileNode3 fileNode, BrowserContext forFolder);

    void showFileNodes(Shell parent, List<FileNode3> fileNodes);

    void showMessage(Control parent, String title, String message);

    void showWarning(Control parent, String title, String message);

    /**
     * The confirm methods report the answer as a boolean. confirmChoice and confirmWithImage let
     * the caller supply both button texts, and the latter also takes an icon.
     */
    boolean confirm(Control parent, String title, String message);

    boolean confirmChoice(Control parent, String title, String message,
                          String acceptText, String declineText, int defaultButton);

    boolean confirmWithImage(Control parent, String title, String message,
                             String yesButton, String noButton, ImageSource icon);

    void showLogin(String name, LoginService loginService);

    void showLoginFor(String title, String message,
                      LoginService ls);

    void showComputerActions(Shell parent, ComputerActions navigationParams);

    void showDeviceConfigurator(final Shell shell, DeviceConfigurator item);

    void showSelection(Control shell, SelectionRequest art);

    /**
     * Returns an array of Boolean answers rather than one, and can end with InterruptedException,
     * which callers must handle or propagate.
     */
    Boolean[] askBooleans(Control parent, String title, boolean forGroup) throws InterruptedException;

    void showNotice(NoticeInfo item);

    void openBrowser(BrowserLauncher item);

    void showSyncOverviewPane(final Shell shell, SyncOverviewPane item);

    void showSyncOverview(Shell shell, SyncOverview item);

    void showCopyRequest(Shell shell, CopyRequest item);

    void showPrivateGroup(Shell shell, PrivateGroupFacade item);

    void showPublicGroup(Shell shell, PublicGroupFacade item);

    void showImport(Shell shell, ImportRequest item);

    void showCompanyDialog(Shell shell, CompanyDialogModel item);

    void showDialog(Shell shell, ManageCompanyPage page);

    void showMenu(MenuAction[] menu);

    void showProgramSuggestion(Control parent, ProgramSuggestionFacade pax);

    void showListPart(Control shell,
                      ListPart<? extends ProgressMonitor> item);

    void showProgress(Control item,
                      FixedWorkProgress<? extends ProgressItem> progressPanel);

    void dismiss(Shell item);

    void showAddFriend(Shell sourceComposite, AddFriendDialogFacade item);

    void showInviteToGroup(Shell shell, InviteToGroupDialogFacade item);

    void openPrompt(Shell shell, PromptRequest item);

    void showControlRequest(Control shell, ControlRequest cr);

    void showMessages(Shell shell, MessageInfo... messages);

    void showError(Shell shell, ErrorRequest er);

    void showEmpty(Shell shell);

    void showInviteDialog(Shell shell, InviteDialog item);

    void showDialogRequest(Shell shell, DialogRequest dr);

    void showListDialog(Shell shell, ListDialogRequest lr);

    /**
     * Among the show methods, only this one, showNas, showSyncDialog and showCreateFolder return a
     * boolean outcome; the rest are void.
     */
    boolean showDownloadFolder(Shell shell, DownloadFolderFacade dfa);

    /**
     * TransactionNotifier calls this with a null parent on a storage quota failure, so
     * implementations must accept a null Control.
     */
    void showBuyTrade(Control parent, BuyTradeFacade model, boolean selectLegacy);

    void showChoice(Shell shell, ChoiceRequest item);

    void showAccessRights(Shell shell, AccessRights dialog);

    /**
     * Returns the ConflictPolicy picked from the given options.
     */
    ConflictPolicy chooseConflictPolicy(Control parent, ListRequest options);

    boolean showNas(Shell shell, NasDevice device);

    void closeDialogs(Shell shell);

    void showAdminGroup(Shell shell, AdminGroupRequest item);

    void showAddMembers(final Shell shell, GroupInvitePage item);

    /**
     * Builds the ActionIdentifiers subclass instance that supplies menu actions for the given
     * folder context.
     */
    ActionIdentifiers createFactory(BrowserContext folder);

    /**
     * Registers a sink whose onResult receives a ShellView and may throw UserException.
     */
    void addEventSink(EventSink2 sink);

    BrowserContext getBrowserContext();

    ArrayList<BrowserContext> getContexts();

    void showViewEvent(ViewEvent event);

    void showReport(ReportModel item);

    void showText(Control c, String t);

    void showChoiceRights(Shell dialogParent, ChoiceRequest choiceRequest, ShareOperation rr);

    void showShareLink(Shell parent, ShareLink sl, BrowserContext folder);

    void showRights(Shell dialogParent, ShareOperation rr);

    LoginFacade getLoginFacade();

    /**
     * Takes a ResultHandler2 whose run can throw UserException, and itself declares both
     * UserException and InterruptedException.
     */
    void showWithImage(Shell parent, String title, ImageSource source, ResultHandler2 handler, boolean allowFullScreen) throws UserException, InterruptedException;

    /**
     * Receives the UserException that TransactionNotifier builds for failed transactions,
     * including any sub-exceptions added to it.
     */
    void reportError(UserException userErr);

    void showBackupProperties(Shell shell, BackupPropertiesFacade sbp);

    void showSyncSettings(Shell shell, SyncSettingFacade sbp);

    void showCacheFullFeedback(Shell shell, CacheFullFeedbackFacade item);

    void showUpload(Shell shell, UploadRequest item);

    void showMoveRequest(Shell shell, MoveRequest item);

    void showInstaller(Shell shell, ComponentInstaller item);

    void showSyncCreation(final Shell shell, SyncCreationFacade item);

    boolean showSyncDialog(Shell shell, SyncDialogFacade sdf);

    void showSynchronizations(Shell shell, SynchronizationsFacade item, List<EntryNode> selection);

    void showLink(Shell shell, AbstractLink item);

    boolean showCreateFolder(Shell shell, CreateFolderDialogModel et);

    void showQuotaExceeded(Shell shell, GroupQuotaExceededFacade item);

    void showLinkWithListener(Shell shell, String string, String badPasswordPrompt, SelectionListener selectionListener, String linkText);

    int indexOfNas(Shell shell, NasDevice item);

    void hideDialog(Shell shell);

    void showFileNodeDetails(Shell shell, FileNode3 fileNode);

    /**
     * setContext, getContext and clearContext hold the session. getContext can throw
     * NotLoggedInException, which callers such as TransactionNotifier catch and fall back from.
     */
    void setContext(ItemKey context);

    ItemKey getContext() throws NotLoggedInException;

    void clearContext();

    BackupConfig getBackupConfig();

    void showErrorDetail(Shell shell, ErrorDetail ed);
}
