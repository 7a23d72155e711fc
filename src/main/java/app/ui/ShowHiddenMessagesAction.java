package app.ui;

class ShowHiddenMessagesAction extends MenuAction {
   final Session2 session;
   final SystrayManager owner;

   ShowHiddenMessagesAction(SystrayManager owner, Session2 session) {
      this.owner = owner;
      this.session = session;
   }

   public void performAction(FileSelection selection, int index) {
      // Clearing the hidden message ids makes hidden messages show again; the cleared settings
      // are then stored.
      UserSettings settings = getViewer().getUserSession().getRepository();
      settings.getDialogSettings().clearIds();
      settings.flushSettings();
   }

   public String getName() {
      return Messages.getString("Systray.ShowHiddenMessages");
   }
}
