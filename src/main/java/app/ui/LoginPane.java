/*
 * Header pane for the login dialog. Its description is recomputed on each call from the login
 * service: one message with no service, another once the service holds credentials, and a third
 * otherwise.
 */
package app.ui;

class LoginPane extends ActionItem {
   final LoginService loginService;
   final LoginFacade owner;

   LoginPane(LoginFacade facade, String title, String description, ImageSource icon, LoginService service) {
      super(title, description, icon);
      owner = facade;
      loginService = service;
   }

   @Override
   public String getDescription() {
      if (loginService == null) {
         return Messages.getString("LoginFacade.13");
      }
      if (loginService.hasCredentials()) {
         return Messages.getString("LoginFacade.12");
      }
      return Messages.getString("LoginFacade.2");
   }
}
