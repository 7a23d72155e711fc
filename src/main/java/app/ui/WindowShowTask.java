/*
 * Runnable that asks the root application to show an error detail window, parented to the shell of
 * the holder's view control.
 */
package app.ui;

class WindowShowTask implements Runnable {
    final ViewHolder holder;
    final ErrorDetail window;

    WindowShowTask(ViewHolder holder, ErrorDetail window) {
        this.holder = holder;
        this.window = window;
    }
    @Override
    public void run() {
        FacadeApplication.getRootApp().showErrorDetail(((ShellView)holder.view.context.getView()).getControl().getShell(), window);
    }
}
