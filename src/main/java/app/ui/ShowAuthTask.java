/*
 * Runs asynchronously for DialogManager.showSelection: clears the ImageLookup images, then opens a
 * resize dialog for the selection request on the shell getShellFor picks.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

class ShowAuthTask implements Runnable {
  final Control control;
  final SelectionRequest request;
  final DialogManager owner;

  ShowAuthTask(DialogManager dialogManager, Control control,
               SelectionRequest request) {
    this.owner = dialogManager;
    this.control = control;
    this.request = request;
  }

  @Override
  public void run() {
    FacadeApplication.getService(ImageLookup.class)
        .clearImages();
    new ResizeDialog(owner.getShellFor(control), request).open();
  }
}
