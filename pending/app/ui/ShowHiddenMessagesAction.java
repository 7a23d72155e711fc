package app.ui;

class ShowHiddenMessagesAction extends MenuAction {
   final Session2 session;
   final SystrayManager owner;

   ShowHiddenMessagesAction(SystrayManager owner, Session2 session) {
      this.owner = owner;
      this.session = session;
   }

   public void performAction(FileSelection selection, int index) {
      // Clearing the filter makes hidden messages show again; the cleared filter is then stored.
      this.session.getClient().getConfig().getMessageFilter().clear();
      this.session.setWindow(null);
      // Store failures are ignored, so the cleared filter stays in effect for this run even if it
      // was not saved.
      try {
         this.session.getClient().getConfig().store(this.session.getUser().getSettingsLocation());
      } catch (ChainedIOException error) {
         ;
      } catch (ContentException error) {
         ;
      } catch (InterruptedException error) {
         ;
      }

   }

   public String getName() {
      return Messages.getString("Systray.ShowHiddenMessages");
   }
}
