package app.ui;

import org.eclipse.swt.widgets.Control;

/**
 * Shows the suggestion dialog over the control's shell and waits for it to close.
 */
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
    // The control is not checked for disposal here, unlike in tasks that use getShellFor.
    LinkMessageDialog dialog = new LinkMessageDialog( control.getShell(), alert );
    dialog.open();
    dialog.waitForResult();
  }

}
