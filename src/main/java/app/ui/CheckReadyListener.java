/*
 * On each change, computes whether every blocking step of the dialog is done and passes the result
 * to the footer's setDetailsShown. Non-blocking steps never hold the result back, and an empty
 * step list gives true.
 */
package app.ui;

class CheckReadyListener implements BlockingListener {
    final DeleteAccountFacade dialog;

    CheckReadyListener(DeleteAccountFacade dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onChanged() {
        boolean ok = true;
        for (BlockingAction step : dialog.steps) {
            ok &= (step.isBlocking() && step.isDone()) || (! step.isBlocking());
        }
        DeleteAccountFacade.log.debug("Check ready called : ok is" + ok);
        dialog.getFooter().setDetailsShown(ok);
    }
}
