/*
 * Opens the application's dialogs, popups and view windows for callers on any thread. Methods that
 * need an answer post a task with syncExec and read what the task stored in a one-element array or
 * an AtomicReference. Notices and popups are posted with asyncExec and return at once, while many
 * methods taking a Shell build their dialog directly on the calling thread. getShellFor supplies a
 * parent, falling back to a visible view shell and then to a hidden shell made on demand. Errors
 * that arrive before any view exists go to a standalone controller, and openBrowser moves its open
 * error into the first new view before draining pendingFeedbacks.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.presentation.dialog.properties.DebugModeItemPropertiesComposite;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialogManager extends AbstractContextHolder {

  /* 
   * Members 
   */
  final static Logger log = LoggerFactory.getLogger( DialogManager.class );
  /**
   * Every UI task is posted to this display. getBrowserContext, getContexts and the assertions
   * compare its thread with the current one to choose between running inline and using syncExec.
   */
  final Display display;
  /**
   * Read only by getBackupConfig, which looks up the BackupConfig service on every call.
   */
  private final ServiceProvider serviceLocator;
  /**
   * Chosen once in the constructor and returned unchanged by getTheme.
   */
  private final ThemeColors iconPalette;
  /**
   * Told of session start in setContext and of logout in clearContext, after sessionManager in
   * both cases.
   */
  private final AppEventListener sessionNotifier;
  /**
   * Stays null until attach is called. setContext and clearContext call it without a null check,
   * so attach has to run before either of them.
   */
  private DisplayContext sessionManager;
  final IApplicationInfo appInfo;
  
  LoginDialog feedbackWindow;
  /**
   * True while dispatchPending is draining the queue. A nested call made by a sink during delivery
   * returns at once, and the outer loop picks up anything newly queued.
   */
  private boolean dispatchingFeedback;
  /**
   * Sinks waiting for a view; null means nothing is queued. dispatchPending sets it to null before
   * each batch, so sinks added during delivery form the next batch.
   */
  EventSink2[] pendingFeedbacks;
  /**
   * Standalone error dialog controller used while no view shell is found. ShowPendingFeedbackTask
   * creates it on demand, and openBrowser clears it after moving its open error into the new view.
   */
  FeedbackDialogController feedbackHandler;
  /**
   * Made by getHiddenShell on first use and made again after it has been disposed.
   */
  private Shell hiddenShell;

  public DialogManager( Display display,
                        ServiceProvider serviceLocator,
                        AppEventListener sessionNotifier,
                        IApplicationInfo appInfo )
  {
    this.appInfo = appInfo;
    this.display = display;
    this.serviceLocator = serviceLocator;
    this.dispatchingFeedback = false;
    this.pendingFeedbacks = null;
    this.hiddenShell = null;
    this.sessionNotifier = sessionNotifier;
    // Any value of the ictpalette property selects a CustomColorPalette. When the property is
    // absent, the ThemeColors service is used and initialised with this display.
    String paletteIndex = AppManager.getApplicationInfo().getProperty( "ictpalette" );
    if( paletteIndex != null ) {
      iconPalette = new CustomColorPalette( display );
    } else {
      iconPalette = FacadeApplication.getService( ThemeColors.class );
      iconPalette.init( display );
    }
  }

  /**
   * A usable control yields its own shell. A null or disposed control falls back to the view shell
   * found by findFeedbackComposite if that shell is live and visible, otherwise to the hidden
   * shell, which is null once the display is disposed. Looking up the view can activate a view
   * shell as a side effect.
   */
  final Shell getShellFor( Control control ) {
    if( control == null || control.isDisposed() )
    {
      MenuProvider view = findFeedbackComposite();
      if( view != null )
      {
        // Assumes the view's control is its Shell.
        Shell viewShell = (Shell) view.getControl();
        if( viewShell != null && !viewShell.isDisposed() && viewShell.isVisible() )
        {
          return viewShell;
        }
      }
      return getHiddenShell();
    }
    else
    {
      return control.getShell();
    }
  }

  // invisible parent shell for dialogs that have no owner
  final Shell getHiddenShell() {
    assert display != null : "display == null";
    // A disposed display cannot create a new shell, so callers then receive null and must cope
    // with a parentless dialog.
    if( hiddenShell == null || hiddenShell.isDisposed() ) {
      if (!display.isDisposed()) {
        hiddenShell = new Shell( display );
        hiddenShell.setVisible( false );
        hiddenShell.setActive();
      } else {
        return null;
      }
    }
    return hiddenShell;
  }

  /* 
   * Public methods 
   */
  @Override
  public void reportError( UserException feedback ) {
    // The feedback is posted asynchronously, so this may be called from any thread and returns
    // before anything is shown. With the display gone, the feedback is rethrown as the cause of a
    // RuntimeException.
    if( !display.isDisposed() ) {
      display.asyncExec( new ShowPendingFeedbackTask( this, feedback ) );
    } else {
      String text = "trying to handle feedback with no existing SWT display"; 
      throw new RuntimeException( text, feedback );
    }
  }

  @Override
  public String promptText( Control control,
                            String message,
                            String value,
                            String label ) throws TaskAbortException
  {
    // Wraps the three strings in a DeviceField and delegates; the entered text comes back through
    // that same field object.
    return promptText( control, new DeviceField( message, value, label ) );
  }

  @Override
  public String promptText( Control control, DeviceField field )
    throws TaskAbortException
  {
    // The ImageLookup images are cleared first. syncExec then makes the caller wait until the
    // dialog has run, so field holds the user's value when it is read.
    FacadeApplication.getService( ImageLookup.class ).clearImages();
    FacadeApplication.syncExec( new DetailDialogOpener( this, control, field ) );
    return field.getValue();
  }

  @Override
  public void showMessage( Control control, String title, String message ) {
    // Only information popups add PRIMARY_MODAL; showWarning passes the warning icon alone.
    showPopup( control, title, message, SWT.ICON_INFORMATION | SWT.PRIMARY_MODAL );
  }

  @Override
  public void showWarning( Control control, String title, String message ) {
    showPopup( control, title, message, SWT.ICON_WARNING );
  }

  @Override
  public void showRights( Shell parent, ShareOperation operation ) {
    // The info dialog is built on the caller's thread and handed, with the operation, to a
    // ShareFolderTask on the shared executor, so this returns without waiting for the share to
    // finish.
    String message = Messages.getString( "ShareDialog.ChangingAccessright.Long" );
    InfoDialog infoDialog = new InfoDialog( parent, new ResourceIcon( "statusbar/lock.png" ), message, SWT.SMOOTH );
    TaskExecutor.SHARED.submit( new ShareFolderTask( this, operation, parent, infoDialog ) );
  }

  @Override
  public void showWithImage( Shell parent,
                                  String operationText,
                                  ImageSource iconImage,
                                  ResultHandler2 task,
                                  boolean cancelButton ) throws UserException
  {
    // The popup stays up only while task.run executes on this thread. finally closes it even when
    // run throws, and the UserException still propagates to the caller.
    InfoDialog dialog = WidgetFactory.createPopupWithFlag( parent,
                                                           iconImage,
                                                           operationText,
                                                           cancelButton );
    try {
      task.run();
    } finally {
      dialog.close();
    }
  }

  @Override
  public void showShareLink( Shell shell, ShareLink request, BrowserContext context ) {
    new ShareOnWebDialog( shell, request, context ).open();
  }

  @Override
  public void showChoiceRights( Shell parent, 
                                     ChoiceRequest model,
                                     ShareOperation operation ) 
  {
    // Blocks until the identity dialog ends. The access-right change is submitted to the shared
    // executor, with a lock info dialog, only when isFooterActive is true; otherwise nothing
    // further happens.
    IdentitySelectionDialog dialog = new IdentitySelectionDialog( parent, model );
    dialog.open();
    dialog.waitForResult();
    if( dialog.isFooterActive() ) {
      String message = Messages.getString( "ShareDialog.ChangingAccessright" );
      InfoDialog infoDialog = new InfoDialog( parent, new ResourceIcon( "statusbar/lock.png" ), message, SWT.SMOOTH );
      TaskExecutor.SHARED.submit( new ProcessTask( this, operation, parent, infoDialog ) );
    }
  }

  @Override
  public void showText( Control control, String message ) {
    // Uses the localized InfoPopup.title together with the information style of showMessage.
    String popupTitle = Messages.getString( "InfoPopup.title" );
    showMessage( control, popupTitle, message );
  }

  /**
   * Always asynchronous: the popup is posted against the control with asyncExecWidget and the
   * caller does not wait. message must be non-null when assertions are enabled.
   */
  void showPopup( Control control, String title, String message, int style ) {
    assert message != null;
    FacadeApplication.asyncExecWidget( control,
                                       new InfoPopupOpener( this,
                                                            control,
                                                            style,
                                                            title,
                                                            message ) );
  }

  @Override
  public void showLogin( String path, final LoginService callback ) {
    // Asynchronous; the outcome reaches the caller through callback rather than a return value.
    FacadeApplication.asyncExec( new OpenPathDialogTask( this, path, callback ) );
  }

  @Override
  public void showLoginFor( String pathToOpen,
                                    String infoMessage,
                                    final LoginService callback )
  {
    FacadeApplication.asyncExec( new ShowDialogAndMessageTask( this,
                                                               callback,
                                                               pathToOpen,
                                                               infoMessage ) );
  }

  @Override
  public boolean confirm( Control control, String title, String descriptionText ) {
    // The one-element array lets the UI-thread task hand its answer back. syncExec blocks until
    // the task has run, so slot 0 is written before it is read, and it stays at the default false
    // if the task never sets it.
    boolean[] result = new boolean[ 1 ];
    FacadeApplication.syncExec( new ConfirmDialogTask( this, 
                                                       control,
                                                       title,
                                                       descriptionText,
                                                       result ) );
    return result[ 0 ];
  }

  @Override
  public boolean confirmChoice( Control control,
                                  String title,
                                  String description,
                                  String label,
                                  String defaultInput,
                                  int dialogType )
  {
    // Same result-array pattern as confirm; false is returned when the task leaves the slot
    // untouched.
    final boolean[] result = new boolean[ 1 ];
    FacadeApplication.syncExec( new OpenInputDialogTask( this,
                                                         control,
                                                         title,
                                                         description,
                                                         label,
                                                         defaultInput,
                                                         dialogType,
                                                         result ) );
    return result[ 0 ];
  }

  @Override
  public boolean confirmWithImage( Control control,
                               String title,
                               String message,
                               String detail,
                               String extra,
                               ImageSource info ) {
    // ChangeAccessTask stores the dialog's footer state in slot 0 before syncExec returns.
    boolean[] result = new boolean[ 1 ];
    FacadeApplication.syncExec( new ChangeAccessTask( this, 
                                                      control,
                                                      title,
                                                      message,
                                                      detail,
                                                      extra,
                                                      info,
                                                      result ) );
    return result[ 0 ];
  }

  @Override
  public void openBrowser( BrowserLauncher launcher ) {
    // Must be called on the display thread, as the assertion checks; it reads shell positions and
    // builds widgets inline.
    assert display.getThread().equals( Thread.currentThread() );
    Point location = null;
    int left = 0;
    int top = 0;
    // cascade the new window below the right-most and lowest existing shell
    for( Shell shell : display.getShells() ) {
      left = Math.max( shell.getLocation().x, left );
      top = Math.max( shell.getLocation().y, top );
    }
    // Cascading needs both maxima to be positive. Shells at (100, 50) and (300, 20) give left 300
    // and top 50, so the new window goes to (322, 72). If either maximum stays 0, location remains
    // null.
    if( left > 0 && top > 0 ) {
      location = new Point( left + 22, top + 22 );
    }
    MenuProvider viewShell = new MenuProvider( display, launcher.getSettings(), location );
    // An error still shown by the standalone feedback dialog is closed there and re-reported in
    // the new view. The controller is then dropped, so a fresh one is made if a later error finds
    // no view.
    UserException feedback = feedbackHandler == null
      ? null
      : feedbackHandler.closeDialog();
    if( feedback != null ) {
      viewShell.onError( feedback );
    }
    feedbackHandler = null;
    // If setup is interrupted, the interrupt flag is restored on the thread and the remaining
    // steps are skipped.
    try {
      Shell control = viewShell.getControl().getShell();
      BrowserContext context = launcher.getView( control );
      // The view can be disposed while getView runs. Model attachment, activation and the pending
      // dispatch happen only on a live view.
      if( !viewShell.getControl().isDisposed() ) {
        viewShell.attachModel( context );
        launcher.finishSetup();
        viewShell.activate();
        dispatchPending( viewShell );
      }
    } catch( InterruptedException e ) {
      Thread.currentThread().interrupt();
    }
  }

  @Override
  public void showControlRequest( Control control, ControlRequest request ) {
    // A null control makes this a no-op and the request gets no answer; a disposed control is
    // answered false by the task.
    if( control != null ) {
      FacadeApplication.syncExec( new ActivateDialogTask( this, control, request ) );
    }
  }

  @Override
  public void showMessages( Shell parent, MessageInfo... infos ) {
    // Runs on the caller's thread without posting a task, so, as SWT requires for widgets, it must
    // be called on the display thread.
    MessageInfoWizard wizard = new MessageInfoWizard( parent, infos );
    wizard.open();
  }

  @Override
  public void showComputerActions( Shell parent, ComputerActions actions ) {
    // If a preferences dialog owned by parent is already open, it is switched to the requested
    // page instead of a second dialog being opened.
    PreferencesDialog dialog = findPreferencesDialog( parent );
    if( dialog == null ) {
      new PreferencesDialog( getShellFor( parent ), actions ).open();
    } else {
      dialog.selectPage( actions.getPageIndex() );
    }
  }

  /**
   * Searches the shells owned by parent and recognises the dialog by the object stored as a
   * shell's data; a null parent finds nothing.
   */
  private PreferencesDialog findPreferencesDialog( Shell parent ) {
    if( parent != null ) {
      for( Shell shell : parent.getShells() ) {
        if( shell.getData() instanceof PreferencesDialog ) {
          return (PreferencesDialog)shell.getData();
        }
      }
    }
    return null;
  }

  @Override
  public void showNotice( NoticeInfo notice ) {
    // Posted asynchronously; ShowStatusTask shows the notice through the tray menu on this
    // display.
    FacadeApplication.asyncExec( new ShowStatusTask( this, notice ) );
  }

  @Override
  public void showPrivateGroup( Shell parent, PrivateGroupFacade facade ) {
    // Blocks in waitForResult until the dialog ends; no outcome is returned to the caller.
    AddPrivateGroupDialog dialog = new AddPrivateGroupDialog( parent, facade );
    dialog.open();
    dialog.waitForResult();
  }

  @Override
  public void showPublicGroup( Shell parent, PublicGroupFacade facade ) {
    AddPublicGroupDialog dialog = new AddPublicGroupDialog( parent, facade );
    dialog.open();
    dialog.waitForResult();
  }

  @Override
  public void showImport( Shell parent, ImportRequest request ) {
    new CreateBusinessGroupDialog( parent, request ).open();
  }

  @Override
  public void showCompanyDialog( Shell parent, CompanyDialogModel model ) {
    new CreateCompanyDialog( parent, model ).open();
  }

  @Override
  public void showDialog( Shell parent, ManageCompanyPage page ) {
    new CompanyManagePane( parent, page ).open();
  }

  @Override
  public void showMenu( MenuAction[] actions ) {
    WidgetFactory.showMenu( actions );
  }

  @Override
  public void showProgramSuggestion( Control control, ProgramSuggestionFacade suggestion ) {
    // Ignored when control is null. Otherwise the caller stays blocked until the suggestion dialog
    // closes, because ShowAlertTask waits for its result inside syncExec.
    if( control != null ) {
      FacadeApplication.syncExec( new ShowAlertTask( this, control, suggestion ) );
    }
  }

  @Override
  public void showSelection( Control control, SelectionRequest request ) {
    // Posted asynchronously, so the caller continues before the selection dialog appears.
    FacadeApplication.asyncExec( new ShowAuthTask( this, control, request ) );
  }

  @Override
  public Boolean[] askBooleans( Control control,
                                  String questionAll,
                                  boolean numbers ) {
    // The task fills the two slots. Any slot it leaves untouched stays null, so callers must
    // handle null answers.
    Boolean[] results = new Boolean[ 2 ];
    FacadeApplication.syncExec( new FileDialogOpener( this,
                                                      control,
                                                      questionAll,
                                                      numbers,
                                                      results ) );
    return results;
  }

  @Override
  public void showListPart( Control control, ListPart<? extends ProgressMonitor> part ) {
    // Display.getCurrent is non-null only on a UI thread, where the dialog opens inline. From any
    // other thread, the opener is posted with syncExec and the caller waits.
    if( Display.getCurrent() != null ) {
      new ProgressDialog2( getShellFor( control ), part ).open();
    } else {
      FacadeApplication.syncExec( new ItemDialogOpener( this, control, part ) );
    }
  }

  @Override
  public void showProgress( Control control,
                            FixedWorkProgress<? extends ProgressItem> progress ) {
    // Same inline-or-syncExec choice as showListPart.
    if( Display.getCurrent() != null ) {
      new TaskProgressDialog( getShellFor( control ), progress ).open();
    } else {
      FacadeApplication.syncExec( new NodeDialogOpener( this, control, progress ) );
    }
  }

  @Override
  public void dismiss( Shell shell ) {
    // Posts a SettingsDialogOpener for the shell and returns at once.
    FacadeApplication.asyncExec( new SettingsDialogOpener( this, shell ) );
  }

  @Override
  public void showAddFriend( Shell shell, AddFriendDialogFacade facade ) {
    new AddFriendDialog( shell, facade ).open();
  }

  @Override
  public void showInviteToGroup( Shell shell, InviteToGroupDialogFacade facade ) {
    new MessageEditDialog( shell, facade ).open();
  }

  @Override
  public void showChoice( Shell shell, ChoiceRequest request ) {
    new IdentitySelectionDialog( shell, request ).open();
  }

  @Override
  public void showError( Shell shell, ErrorRequest request ) {
    new TransferWindowDialog( shell, request ).open();
  }

  @Override
  public void showEmpty( Shell shell ) {
    new AboutDialog( shell, appInfo ).open();
  }

  @Override
  public void showAccessRights( Shell shell, AccessRights rights ) {
    new ManageFolderAccessDialog( shell, rights ).open();
  }

  @Override
  public void showInviteDialog( Shell shell, InviteDialog invite ) {
    // getShellFor replaces a null or disposed shell with a visible view shell or the hidden shell
    // before the wizard opens.
    new InviteWizardDialog( getShellFor( shell ), invite ).open();
  }

  @Override
  public void showAddMembers( Shell parent, GroupInvitePage model ) {
    new IdentitySelectionDialog( getShellFor( parent ), model ).open();
  }

  @Override
  public void showDialogRequest( Shell parent, DialogRequest request ) {
    new FindFriendsPage( getShellFor( parent ), request ).open();
  }

  @Override
  public void showListDialog( Shell parent, ListDialogRequest request ) {
    new FindGroupsDialog( getShellFor( parent ), request ).open();
  }

  @Override
  public void showBuyTrade( Control control, BuyTradeFacade facade, boolean flag ) {
    // A live control gets the opener bound to it through asyncExecWidget. A null or disposed
    // control is handled by a plain asyncExec with a different runner class.
    if( control != null && !control.isDisposed() ) {
      FacadeApplication.asyncExecWidget( control,
                                         new ContactDialogOpener( this, control, facade, flag ) );
    } else {
      FacadeApplication.asyncExec( new ContactDialogRunner( this, control, facade, flag ) );
    }
  }

  @Override
  public ConflictPolicy chooseConflictPolicy( Control control,
                                        ListRequest request )
  {
    ConflictPolicy result;
    // On the UI thread, the dialog runs inline and waitForResult blocks there. Otherwise the
    // caller waits in syncExec and reads the decision from the one-element array, which stays null
    // if the task sets nothing.
    if( FacadeApplication.isUiThread() ) {
      ChoiceDialog dialog = new ChoiceDialog( getShellFor( control ), request );
      dialog.open();
      dialog.waitForResult();
      result = dialog.getModel().getDecision();
    } else {
      ConflictPolicy[] results = new ConflictPolicy[ 1 ];
      FacadeApplication.syncExec( new SelectionDialogOpener( this, control, request, results ) );
      result = results[ 0 ];
    }
    return result;
  }

  @Override
  public void showAdminGroup( Shell parent, AdminGroupRequest facade ) {
    new ManageGroupDialog( getShellFor( parent ), facade ).open();
  }

  @Override
  public ActionIdentifiers createFactory( BrowserContext context ) {
    // A new ActionProvider is created for each call.
    return new ActionProvider( context );
  }

  @Override
  public BrowserContext getBrowserContext() {
    BrowserContext result;
    // Null when the display is gone or no view is found. Off the UI thread, the lookup is
    // delegated to ProviderFetcher under syncExec. On the UI thread, findFeedbackComposite may
    // activate a view shell.
    if( display.isDisposed() ) {
      result = null;
    } else if( display.getThread() == Thread.currentThread() ) {
      MenuProvider view = findFeedbackComposite();
      result = view == null ? null : view.getViewContext();
    } else {
      BrowserContext[] results = new BrowserContext[ 1 ];
      display.syncExec( new ProviderFetcher( this, results ) );
      result = results[ 0 ];
    }
    return result;
  }

  /**
   * Views are recognised by a MenuProvider stored as the shell's data. The fallback activates the
   * shell it returns, so the call can change focus. Null when no shell carries a MenuProvider.
   */
  final MenuProvider findFeedbackComposite() {
    // first walk up from the active shell
    Shell activeShell = display.getActiveShell();
    while( activeShell != null ) {
      if( activeShell.getData() instanceof MenuProvider ) {
        return (MenuProvider)activeShell.getData();
      } else {
        // The walk ends when a top-level shell reports a null parent.
        activeShell = (Shell)activeShell.getParent();
      }
    }
    // fall back to any open view shell
    for( Shell shell : display.getShells() ) {
      if( !shell.isDisposed() && shell.getData() instanceof MenuProvider ) {
        shell.setActive();
        return (MenuProvider)shell.getData();
      }
    }
    return null;
  }

  @Override
  public LoginFacade getLoginFacade() {
    // Activates the first shell whose data is a LoginDialog and returns its model, or null if
    // there is none. It reads the display's shells directly, so it belongs on the UI thread.
    for( Shell shell : display.getShells() ) {
      if( shell.getData() instanceof LoginDialog ) {
        shell.setActive();
        LoginDialog browserWindow = (LoginDialog)shell.getData();
        return browserWindow.getModel();
      }
    }
    return null;
  }

  @Override
  public ArrayList<BrowserContext> getContexts() {
    ArrayList<BrowserContext> result;
    // A disposed display yields an empty list. Otherwise there is one entry per live view shell
    // with a non-null context, collected inline on the UI thread or by AsyncResultTask under
    // syncExec.
    if( display.isDisposed() ) {
      result = new ArrayList<BrowserContext>( 0 );
    } else if( display.getThread() == Thread.currentThread() ) {
      Shell[] shells = display.getShells();
      result = new ArrayList<BrowserContext>( shells.length );
      for( Shell shell : shells ) {
        if( !shell.isDisposed() ) {
          Object data = shell.getData();
          if( data instanceof MenuProvider ) {
            BrowserContext context = ( (MenuProvider)data ).getViewContext();
            if( context != null ) {
              result.add( context );
            }
          }
        }
      }
    } else {
      @SuppressWarnings( "unchecked" )
      AtomicReference<ArrayList<BrowserContext>> arrayList 
        = new AtomicReference<ArrayList<BrowserContext>>();
      display.syncExec( new AsyncResultTask( this, arrayList ) );
      // The AtomicReference carries the list out of the UI-thread task; the result is null if the
      // task never sets it.
      result = arrayList.get();
    }
    return result;
  }

  @Override
  public void addEventSink( final EventSink2 pending ) {
    // Queued on the display thread; ListenerAddRunnable does the actual handling of the sink
    // there.
    FacadeApplication.asyncExecOn( display, new ListenerAddRunnable( this, pending ) );
  }

  // hands queued feedback to the view; guarded against re-entrant calls
  void dispatchPending( MenuProvider view ) {
    // Must run on the display thread, as the assertion checks.
    assert display.getThread() == Thread.currentThread();
    if( !dispatchingFeedback ) {
      try {
        dispatchingFeedback = true;
        // Each pass takes the current array and clears the field before delivering, so sinks
        // queued during a delivery land in a fresh array for the next pass; the loop ends after a
        // pass that adds nothing. A sink reaching a disposed view is skipped, and a UserException
        // from one sink is shown in the view without stopping the rest.
        EventSink2[] batch = pendingFeedbacks;
        while( batch != null ) {
          pendingFeedbacks = null;
          for( EventSink2 pending : batch ) {
            try {
              if( !view.isDisposed() ) {
                pending.onResult( view );
              }
            } catch( UserException feedback ) {
              view.onError( feedback );
            }
          }
          batch = pendingFeedbacks;
        }
      } finally {
        // Reset in finally, so an unchecked exception from a sink does not leave every later
        // dispatch skipped.
        dispatchingFeedback = false;
      }
    }
  }

  @Override
  public void showViewEvent( ViewEvent options )
  {
    // Blocks until OpenFileRunnable has run on the display thread.
    display.syncExec( new OpenFileRunnable( this, options ) );
  }

  @Override
  public void showReport( ReportModel model ) {
    // getShellFor(null) parents the report dialog on a visible view shell or on the hidden shell.
    new InappropriateReportDialog( getShellFor( null ), model ).open();
  }

  @Override
  public Display getDisplay() {
    return display;
  }

  @Override
  public boolean showDownloadFolder( Shell parent, DownloadFolderFacade facade ) {
    // The dialog is parented on getShellFor(null), which is a visible view shell or the hidden
    // shell. The result is the footer state read after waitForResult returns.
    DownloadFolderDialog dialog = new DownloadFolderDialog( getShellFor( null ), facade );
    dialog.open();
    dialog.waitForResult();
    return dialog.isFooterActive();
  }

  @Override
  public void showBackupProperties( Shell parent, BackupPropertiesFacade facade ) {
    new BackupPropertiesDialog( parent, facade ).open();
  }

  @Override
  public void showCacheFullFeedback( Shell devShell, CacheFullFeedbackFacade facade ) {
    // Clears the ImageLookup images before building the dialog, as promptText does, then blocks
    // until the dialog ends.
    FacadeApplication.getService( ImageLookup.class ).clearImages();
    ComputerDialog dialog = new ComputerDialog( devShell, facade );
    dialog.open();
    dialog.waitForResult();
  }

  @Override
  public void showUpload( Shell shell, UploadRequest request ) {
    // Picks the setup dialog by mount driver. CBFS, MACFUSE and WUALAFS each block in a
    // request-backed dialog, LINUXFUSE shows a plain information message, and JLAN shows nothing.
    // Any other value throws InternalStateException, and a null type throws NullPointerException
    // from the switch.
    MountDriver type = request.getType();
    switch( type ) {
      case CBFS: {
        SetupProgressDialog2 setupDialog = new SetupProgressDialog2( shell, new SetupFacade2( request ) );
        setupDialog.open();
        setupDialog.waitForResult();
        break;
      }
      case JLAN: {
        break;
      }
      case MACFUSE: {
        FuseSetupDialog fuseDialog = new FuseSetupDialog( shell, new FuseSetupModel( request ) );
        fuseDialog.open();
        fuseDialog.waitForResult();
        break;
      }
      case WUALAFS: {
        HtmlMessageDialog fileSystemDialog = new HtmlMessageDialog( shell, new FileSetupModel( request ) );
        fileSystemDialog.open();
        fileSystemDialog.waitForResult();
        break;
      }
      case LINUXFUSE: {
        MessageDialog2 messageDialog = new MessageDialog2( SWT.ICON_INFORMATION );
        messageDialog.setText( Messages.getString( "LinuxFuseSetup.title" ) );
        messageDialog.setMessage( Messages.getString( "LinuxFuseSetup.text" ) );
        messageDialog.open();
        break;
      }
      default: {
        throw new InternalStateException();
      }
    }
  }

  @Override
  public void showSyncCreation( Shell shell, SyncCreationFacade facade ) {
    new CreateSyncDialog( shell, facade ).open();
  }

  @Override
  public boolean showSyncDialog( Shell shell, SyncDialogFacade facade ) {
    SynchronizeFolderPane dialog = new SynchronizeFolderPane( shell, facade );
    dialog.open();
    dialog.waitForResult();
    return dialog.isFooterActive(); 
  }

  @Override
  public void showSynchronizations( Shell shell,
                                    SynchronizationsFacade facade,
                                    List<EntryNode> list )
  {
    new ExportTask( this, shell, facade, list ).open();
  }

  @Override
  public void showLink( Shell shell, AbstractLink link ) {
    try {
      // When no user is logged in, getContext throws NotLoggedInException and no dialog opens.
      new EditDetailsDialog( shell, getContext().getUserSession().getRepository(), link ).open();
    } catch( NotLoggedInException ignored ) {
      // ignore
    }
  }

  @Override
  public void showFileNodeDetails( Shell shell, FileNode3 node ) {
    new EditDetailsDialog2( shell, node ).open();
  }

  @Override
  public boolean showCreateFolder( Shell shell, CreateFolderDialogModel action ) {
    SyncFolderDialog dialog = new SyncFolderDialog( shell, action );
    dialog.open();
    dialog.waitForResult();
    return dialog.isFooterActive();
  }

  @Override
  public void showSyncOverviewPane( Shell shell, SyncOverviewPane pane ) {
    new SyncOverviewWindow( shell, pane ).open();
  }

  @Override
  public void showSyncOverview( Shell shell, SyncOverview overview ) {
    new SyncOverviewWindow2( shell, overview ).open();
  }

  @Override
  public void showCopyRequest( Shell shell, CopyRequest request ) {
    new TaskListDialog( shell, request ).open();
  }

  @Override
  public void showMoveRequest( Shell shell, MoveRequest request ) {
    DriverType driverType = request.getType();
    // Only the DLL driver type is handled; any other type throws InternalStateException.
    switch( driverType ) {
      case DLL: {
        SetupProgressDialog setupDialog = new SetupProgressDialog( shell, new SetupFacade( request ) );
        setupDialog.open();
        setupDialog.waitForResult();
        break;
      }
      default: {
        throw new InternalStateException();
      }
    }
  }

  @Override
  public void showInstaller( Shell shell, ComponentInstaller installer ) {
    OperatingSystem type = installer.getUpdateType();
    // Only WIN is handled; any other update type throws InternalStateException.
    switch( type ) {
      case WIN: {
        ComponentSetupPage page = new ComponentSetupPage( installer );
        ComponentSetupPane pane = new ComponentSetupPane( shell, page );
        pane.open();
        pane.waitForResult();
        break;
      }
      default: {
        throw new InternalStateException();
      }
    }
  }

  @Override
  public void showQuotaExceeded( Shell shell, GroupQuotaExceededFacade facade ) {
    new GroupInfoDialog( shell, facade).open();
  }

  @Override
  public boolean showNas( Shell shell, NasDevice device ) {
    try {
      // Returns whether the wizard was completed, and false when no user is logged in.
      DiscoveryWizard wizard = new DiscoveryWizard( shell, getContext().getDeviceManager(), device );
      wizard.open();
      wizard.waitForResult();
      return wizard.isComplete();
    } catch( NotLoggedInException e ) {
      return false;
    }
  }

  @Override
  public void showSyncSettings( Shell shell, SyncSettingFacade facade ) {
    SyncSettingsDialog dialog = new SyncSettingsDialog( shell, facade );
    dialog.open();
    dialog.waitForResult();
  }

  @Override
  public void showDeviceConfigurator( Shell shell, DeviceConfigurator configurator ) {
    new DeviceConfigWindow( getShellFor( shell ), configurator ).open();
  }

  @Override
  public void showExport( Shell shell, ExportRequest message ) {
    DebugModeItemPropertiesComposite.openWindow( shell, message );
  }

  @Override
  public void showFileNode( Shell shell, FileNode3 node, BrowserContext context ) {
    new FilePropertiesDialog( shell, 
                                     new SinglePropertiesFacade( node, context ) ).open();
  }

  @Override
  public void showFileNodes( Shell shell, List<FileNode3> list ) {
    new MultiPropertiesDialog( shell,
                                      new MultiPropertiesFacade( list ) ).open();
  }

  @Override
  public void closeDialogs( Shell shell ) {
    try {
      // Opens an add-device dialog backed by the session's device manager, and does nothing when
      // no user is logged in.
      new AddDeviceDialog2( shell, new AddDeviceDialog( getContext().getDeviceManager() ) ).open();
    } catch( NotLoggedInException ignored ) {
      // ignore
    }
  }

  @Override
  public int indexOfNas( Shell shell, NasDevice device ) {
    // Blocks until the credentials dialog closes, then returns its integer result.
    DeviceCredentialsDialog wizard = new DeviceCredentialsDialog( shell, new DeviceCredentialsDialog.ForDevice( device ) );
    wizard.open();
    wizard.waitForResult();
    return wizard.getResult();
  }

  @Override
  public void openPrompt( Shell shell, PromptRequest request ) {
    new ChooseIconDialog( shell, request ).open();
  }

  @Override
  public void showLinkWithListener( Shell shell,
                               String buttonText,
                               String question,
                               SelectionListener listener,
                               String url ) {
    new LinkMessageDialog2( shell, buttonText, question, listener, url ).open();
  }

  @Override
  public ThemeColors getTheme() {
    return iconPalette;
  }

  @Override
  public void hideDialog( Shell shell ) {
    new WelcomePages().openWelcome( shell );
  }

  @Override
  public void setContext( ItemKey context ) {
    super.setContext( context );
    // The session's waiter gets a TransactionNotifier bound to this manager before either session
    // listener is told.
    context.getUserSession().getServiceContext().getWaiter().setTransactionListener( new TransactionNotifier( this ) );
    // sessionManager must have been set through attach before a session starts.
    sessionManager.onSessionInfo( context );
    sessionNotifier.onSessionInfo( context.getSession() );
  }

  @Override
  public void clearContext() {
    FacadeApplication.asyncExecOn( display, new SessionDisposer( this ) );
    super.clearContext();
    // Requires attach to have been called, as setContext does.
    sessionManager.notifyLogout();
    sessionNotifier.notifyLogout();
  }

  @Override
  public void showErrorDetail( Shell shell, ErrorDetail model ) {
    new FileListPane( shell, model ).open();
  }

  @Override
  public BackupConfig getBackupConfig() {
    return serviceLocator.getService( BackupConfig.class );
  }

  /**
   * Must run before the first setContext or clearContext, because both call sessionManager without
   * a null check.
   */
  public void attach( DisplayContext sessionManager ) {
    this.sessionManager = sessionManager;
  }


}
