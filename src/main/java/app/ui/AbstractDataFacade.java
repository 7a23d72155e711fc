/*
 * Base for dialogs that hold a UserSession2: it returns that session as the workspace and gets the
 * Session2 from its getSyncController.
 */
package app.ui;

public abstract class AbstractDataFacade extends DialogBase {
   private final UserSession2 model;

   public AbstractDataFacade(UserSession2 model) {
      this.model = model;
   }

   public AbstractDataFacade(UserSession2 model, Footer footer) {
      super(footer);
      this.model = model;
   }

   public UserSession2 getWorkspace() {
      return this.model;
   }

   public Session2 getSession() {
      return this.model.getSyncController();
   }
}
