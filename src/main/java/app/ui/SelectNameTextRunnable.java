/*
 * Selects the part of the name field that follows the initial name; for example, with initial name
 * Group and text Group Sales, it selects 5 to 11. The disposed check matters because this runs
 * later than the focus event.
 */
package app.ui;

class SelectNameTextRunnable implements Runnable {
    final NameFieldFocusListener listener;

    SelectNameTextRunnable(NameFieldFocusListener focusListener) {
        this.listener = focusListener;
    }

    @Override
    public void run() {
        if (!this.listener.dialog.nameText.isDisposed()) {
            this.listener.dialog.nameText.setSelection(this.listener.dialog.getModel().getInitialName().length(), this.listener.dialog.nameText.getText().length());
        }
    }
}
