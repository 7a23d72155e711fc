package app.ui;

/**
 * Enables the OK button only while the report dialog's checkbox is checked.
 */
class ReportEnableRunnable implements Runnable {
    
    final InappropriateReportDialog dialog;

    ReportEnableRunnable(InappropriateReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // The checkbox may have been disposed by a section rebuild before this deferred run.
        if (!dialog.anonymousButton.isDisposed()) {
            (dialog.getFooterPane().getOkButton()).setEnabled(dialog.anonymousButton.getSelection());
        }
    }
    
    
}
