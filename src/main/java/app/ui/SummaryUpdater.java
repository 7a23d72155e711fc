/*
 * Sets the summary label from the pane's model and re-lays out its container so the wrapped text
 * gets its new size. If reading the summary fails, it opens an error dialog and waits until that
 * dialog closes.
 */
package app.ui;

class SummaryUpdater implements Runnable {

    final SummaryPane owner;

    SummaryUpdater(SummaryPane owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            this.owner.summaryLabel.setText(this.owner.getSummaryModel().getSummary());
            this.owner.summaryLabel.getParent().layout(true);
        } catch (UserException e) {
            ErrorDialog2 dlg = new ErrorDialog2(this.owner.summaryLabel.getShell(), e);
            dlg.open();
            dlg.waitForClose();
        }
    }
}
