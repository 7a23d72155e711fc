/*
 * Posted task that sets the progress bar range to 0 through total, selects the current value and
 * writes a percentage status, skipping a disposed shell.
 */
package app.ui;

class ProgressUpdateTask implements Runnable {
    final int total;
    final int value;
    final FragmentToBlobDialog dialog;

    ProgressUpdateTask(FragmentToBlobDialog dialog, int total, int value) {
        this.dialog = dialog;
        this.total = total;
        this.value = value;
    }

    @Override
    public void run() {
        if (!dialog.shell.isDisposed()) {
            dialog.progressBar.setMinimum(0);
            dialog.progressBar.setMaximum(total);
            dialog.progressBar.setSelection(value);
            // Integer percentage: value 30 of total 120 gives 30 * 100 / 120 = 25. The total must
            // be above zero for the division.
            dialog.statusLabel.setText(Messages.getString("FragmentToBlobConverterDialog.status", value * 100 / total, value, total));
        }
    }
}
