/*
 * Tray menu entry that opens a notification balloon for the session it was built with. A new
 * NotificationBalloonFacade is made on each click, and the stored manager is not used.
 */
package app.ui;

class ShowDetailsAction extends MenuAction {

    final ItemKey session;
    final SystrayManager manager;

    ShowDetailsAction(SystrayManager manager, ItemKey session) {
        this.manager = manager;
        this.session = session;
    }

    @Override
    public void performAction(FileSelection ignore, int ignore2) {
        NotificationBalloonFacade balloonManager = new NotificationBalloonFacade(session);
        FacadeApplication.getRootApp().showNotice(balloonManager);
    }

    @Override
    public String getName() {
        return Messages.getString("Systray.17");      
    }
}
