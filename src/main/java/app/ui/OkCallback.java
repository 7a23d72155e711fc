/*
 * Finish callback that, after the base handling, schedules a RefreshViewTask through
 * FacadeApplication.asyncExec, but only when a browser context was given.
 */
package app.ui;

class OkCallback extends FinishCallback {
    final BrowserContext context;
    final TermsMessage message;

    OkCallback(TermsMessage message, MembersListener listener, BrowserContext context) {
        super(listener);
        this.message = message;
        this.context = context;
    }

    @Override
    public void onFinished() {
        super.onFinished();
        if (this.context != null) {
            FacadeApplication.asyncExec(new RefreshViewTask(this));
        }
    }
}
