/*
 * Lets onEvent() queue update() through asyncExec, so the refresh runs on the display thread.
 */
package app.ui;

class UpdateRunnable2 implements Runnable {

    final EditDetailsDialog dialog;

    UpdateRunnable2(EditDetailsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.update();
    }
}
