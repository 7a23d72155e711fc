/*
 * Refreshes the listener's editor, but does nothing once the parent widget is disposed.
 */
package app.ui;

class RefreshRunnable3 implements Runnable {
        
    final PropertyEditorRefreshListener listener;

    RefreshRunnable3(final PropertyEditorRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!listener.parent.isDisposed()) {
            listener.editor.refresh();
        }
    }
}
