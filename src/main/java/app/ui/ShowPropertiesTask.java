/*
 * Runnable that shows the quota-exceeded view for a group on the drop control's shell, passing the
 * result of isAdmin(). A ContentException from that check is reported as an error instead.
 */
package app.ui;

class ShowPropertiesTask implements Runnable {
    final DropPosition host;
    final Group2 item;

    ShowPropertiesTask(DropPosition host, Group2 item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void run() {
        try {
            boolean b = item.isAdmin();
            GroupQuotaExceededFacade facade = new GroupQuotaExceededFacade(host.getWorkspace(), item, b);
            FacadeApplication.getRootApp().showQuotaExceeded(host.getControl().getShell(), facade);
        }
        catch (ContentException e) {
            FacadeApplication.getRootApp().reportError(new UserException(e));
        }
    }
}
