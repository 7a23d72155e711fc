/*
 * Opens a program suggestion dialog on the UI thread for DialogManager.showProgramSuggestion and
 * waits for its result, so the syncExec caller stays blocked until the dialog closes.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

class ShowAlertTask implements Runnable {

  final Control control;
  final ProgramSuggestionFacade alert;
  final DialogManager owner;

  ShowAlertTask( DialogManager dialogManager, Control control, ProgramSuggestionFacade suggestion ) {
    this.owner = dialogManager;
    this.control = control;
    this.alert = suggestion;
  }

  @Override
  public void run() {
    // A disposed control falls back to the feedback or hidden shell.
    LinkMessageDialog dialog = new LinkMessageDialog( owner.getShellFor( control ), alert );
    dialog.open();
    dialog.waitForResult();
  }

}
