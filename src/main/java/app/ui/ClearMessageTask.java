/*
 * Clears the status overlay's message by setting it to null.
 */
package app.ui;

class ClearMessageTask
implements Runnable {
final FileViewStatus viewStatus;

ClearMessageTask(FileViewStatus viewStatus) {
super();
this.viewStatus=viewStatus;
}

@Override
public void run() {
viewStatus.setMessage(null);
}
}
