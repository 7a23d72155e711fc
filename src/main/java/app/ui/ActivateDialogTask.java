/*
 * Runs on the UI thread through syncExec from DialogManager.showControlRequest: a disposed control
 * answers the request false, otherwise a checkbox dialog opens on the control's shell.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

class ActivateDialogTask implements Runnable {

  final Control control;
  final ControlRequest callback;
  final DialogManager owner;

  ActivateDialogTask( DialogManager dialogManager, Control control, ControlRequest request ) {
    this.owner = dialogManager;
    this.control = control;
    this.callback = request;
  }

  @Override
  public void run() {
    if( control.isDisposed() ) {
      callback.setAnswer( false );
    } else {
      new CheckboxMessageDialog( callback, control.getShell() ).open();
    }
  }

}
