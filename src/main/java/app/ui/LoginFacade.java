/*
 * Backs the login dialog. init refreshes the controls, prompts for an account when the service has
 * no config, and replays a pending login request asynchronously through LoginInterruptRunner.
 * logIn authenticates through the login service. It then either opens the main window at once or,
 * when sync is requested, schedules a default-user check and starts a thread that opens the window
 * later. Several helper runnables hold this facade and call back into it, reading userName and
 * getListener.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;

/**
 * Login screen
 */
public class LoginFacade extends DialogBase {
   private LoginService loginService;
   private ActionItem header;
   private IApplicationInfo appInfo;
   String userName;
   private DialogPresenter frame;

   public LoginFacade(DialogPresenter frame, IApplicationInfo appInfo, String userName, LoginService loginService) {
      super(null);
      this.userName = userName;
      this.appInfo = appInfo;
      this.frame = frame;
      this.loginService = loginService;
      this.header = new LoginPane(this, Messages.getString("LoginFacade.1"), null, new ResourceIcon("logo/lanladex_48.png"), loginService);
   }

   public void init() {
      refreshControls();
      if (loginService.getConfig() == null) {
         // The cast assumes the listener is a ModalDialog; a null listener skips the prompt.
         ModalDialog dialog = (ModalDialog) getListener();
         if (dialog != null) {
            dialog.showNoAccountPrompt();
         }
      }
      LoginRequest loginRequest = loginService.getLoginInfo();
      if (loginRequest != null) {
         FacadeApplication.asyncExecWidget(getListener() == null ? null : getListener().getControl(), new LoginInterruptRunner(this, loginRequest));
      }
   }

   private void refreshControls() {
      FacadeApplication.asyncExecWidget(getListener() == null ? null : getListener().getControl(), new RefreshLoginRunnable(this));
   }

   /**
    * Called by LoginInterruptRunner. A failed retry refreshes the controls instead of closing the
    * dialog, which leaves the dialog open for another attempt.
    */
   void login(LoginRequest request) throws InterruptedException {
      try {
         this.openWindow(loginService.retryLogin(request));
         ((ModalDialog) getListener()).close();
      } catch (UserException m) {
         refreshControls();
      }
   }

   /**
    * The starter path is computed and saved only when it is unset and a package property exists.
    * An IOException leaves it unset, and login continues.
    */
   public UserSession2 logIn(String name, String password, boolean remember, Boolean sync) throws InterruptedException, UserException {
      //try to resolve starter
      if (appInfo.getProperty("starter") == null && appInfo.getProperty("package") != null) {
         try {
            appInfo.saveProperty("starter", FacadeApplication.getService(StartupService.class).computePath(appInfo, false));
         } catch (IOException e) {
         }
      }
      UserSession2 session = loginService.loginInternal(name, password, remember, false);
      // sync must be non-null because it is unboxed here. When it is true, opening the window is
      // deferred to a thread that waits on this same Boolean object.
      if (sync) {
         scheduleCheck(session.getSyncController().getNodeSpace());
         startSync(session, sync);
      } else {
         openWindow(session);
      }
      // The migration is scheduled after either branch, on the same node space used by the check.
      new CompanyMigrationScheduler(session.getSyncController().getNodeSpace()).schedule();
      return session;
   }

   /**
    * The window opens later through asyncExec. OpenLoginWindowRunnable reads userName when it
    * runs, not at this call.
    */
   public void openWindow(UserSession2 session) {
      ItemKey key = new ItemKey(session, frame);
      FacadeApplication.asyncExec(new OpenLoginWindowRunnable(this, key));
   }

   public void startSync(UserSession2 session, Boolean sync) {
      WaitAndShowRunnable runnable = new WaitAndShowRunnable(this, sync, session);
      new Thread(runnable).start();
   }

   private void scheduleCheck(GroupModel userContext) {
      // Runs DefaultUserSetup through the shared executor with no initial delay and a timeout
      // value of 5000.
      TaskExecutor.SHARED.scheduleWithTimeout(0L, 5000, new DefaultUserSetup(this, userContext));
   }

   /**
    * Enabled only when a service exists and holds no credentials yet. Whenever loginService is
    * non-null, isBusy returns the opposite.
    */
   @Override
   public boolean isEnabled() {
      return this.loginService != null && !loginService.hasCredentials();
   }

   @Override
   public String getTitle() {
      return Messages.getString("LoginFacade.0");
   }

   @Override
   public ActionItem getHeader() {
      return header;
   }

   @Override
   public Footer createFooter() {
     return new LoginAction(this);
   }


   public String getUserNameLabel() {
      return Messages.getString("LoginFacade.UserName");
   }

   public Handle getAccount() {
      return loginService == null ? null : loginService.getConfig();
   }


   public String getPasswordLabel() {
      return Messages.getString("LoginFacade.7");
   }

   public String getRememberLabel() {
      return Messages.getString("LoginFacade.8");
   }


   public boolean isBusy() {
      return loginService != null && loginService.hasCredentials();
   }

   public String getCreateLinkText() {
     return "<a>" + Messages.getString("LoginFacade.create") + "</a>";
   }

   public String getHintLinkText() {
      return "<a>" + Messages.getString("LoginFacade.hint") + "</a>";
   }

   public PasswordRecoveryWizard createLink(String s) {
      return new PasswordRecoveryWizard(s);
   }

   public void setUserName(String userName) {
     this.userName = userName;
   }
}
