/*
 * Shows one notice through the tray menu on the display DialogManager owns; posted asynchronously
 * by showNotice.
 */
package app.ui;

class ShowStatusTask implements Runnable {

  final NoticeInfo status;
  final DialogManager owner;

  ShowStatusTask( DialogManager dialogManager, NoticeInfo notice ) {
    this.owner = dialogManager;
    this.status = notice;
  }
  
  @Override
  public void run() {
    WidgetFactory.showTrayMenu( owner.display, status );
  }
}
