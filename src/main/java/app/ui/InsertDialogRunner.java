/*
 * Runnable that FileInsertHandler passes to syncExec to show the name prompt on the owner's
 * control. An abort raised by the prompt ends run without propagating.
 */
package app.ui;

class InsertDialogRunner implements Runnable {

  final DeviceField insertTask;
  final FileInsertHandler owner;

  InsertDialogRunner(FileInsertHandler owner, DeviceField insertTask) {
    this.owner = owner;
    this.insertTask = insertTask;
  }

  @Override
  public void run() {
    try {
      FacadeApplication.getRootApp().promptText(owner.control, insertTask);
    } catch (TaskAbortException abort) {
    }
  }

}
