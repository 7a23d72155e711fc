/*
 * When run, calls showMessageLater with its message and delay, for use through asyncExec.
 */
package app.ui;

class ShowMessageTask
implements Runnable {
final String  text;
final int delay;
final FileViewStatus viewStatus;

ShowMessageTask(FileViewStatus viewStatus,String text,int delay) {
super();
this.viewStatus=viewStatus;
this.text=text;
this.delay=delay;
}

@Override
public void run() {
viewStatus.showMessageLater(text,delay);
}
}
