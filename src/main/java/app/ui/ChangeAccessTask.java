/*
 * Shows a message dialog with an image on the UI thread and hands the user's choice back to the
 * thread that posted it through syncExec. DialogManager.confirmWithImage creates the one-element
 * result array and reads slot 0 once the synchronous run returns.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

class ChangeAccessTask implements Runnable {
  
  final Control control;
  final String title;
  final String message;
  final String detail;
  final String extra;
  final ImageSource info;
  final boolean[] result;
  final DialogManager owner;
  
  ChangeAccessTask( DialogManager dialogManager,
                    Control control,
                    String title,
                    String message,
                    String detail,
                    String extra,
                    ImageSource info,
                    boolean[] result )
  {
    this.owner = dialogManager;
    this.control = control;
    this.title = title;
    this.message = message;
    this.detail = detail;
    this.extra = extra;
    this.info = info;
    this.result = result;
  }

  @Override
  public void run() {
    MessageDialog dialog = new MessageDialog( owner.getShellFor( control ),
                                              title,
                                              message,
                                              detail,
                                              extra,
                                              info );
    dialog.open();
    dialog.waitForResult();
    // isFooterActive is read only after waitForResult returns, so slot 0 holds the final choice
    // before the waiting caller reads it.
    result[ 0 ] = dialog.isFooterActive();
  }

}
