package app.ui;

/**
 * Shows the window asynchronously on the shell of the view's control.
 */
class ShellRunnable implements Runnable {

    final UploadManager window;
    final ShellHolder view;

    ShellRunnable(ShellHolder view, UploadManager window) {
        this.view = view;
        this.window = window;
    }

    @Override
    public void run() {
        FacadeApplication.getRootApp().asyncExecWidget(
                ((ShellView) view.host.controlRef.getListener()).getControl().getShell(), window);
    }

}
