/*
 * Runs the upload window through the root application's showError, parented to the shell of the
 * view host's control.
 */
package app.ui;

class ShellRunnable implements Runnable {

    final UploadWindow window;
    final ShellHolder view;

    ShellRunnable(ShellHolder view, UploadWindow window) {
        this.view = view;
        this.window = window;
    }

    @Override
    public void run() {
        FacadeApplication.getRootApp().showError(
                ((ShellView) view.host.getListener()).getControl().getShell(), window);
    }

}
