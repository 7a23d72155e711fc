package app.ui;

class RefreshTask implements Runnable {
    final GroupTreeController view;
    final VerifyEmailMessageManager manager;

    RefreshTask(VerifyEmailMessageManager manager2, GroupTreeController view) {
        this.manager = manager2;
        this.view = view;
    }

    @Override
    public void run() {
        this.view.refresh();
    }
}
