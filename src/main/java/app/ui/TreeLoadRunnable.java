/*
 * Completes the dialog once the model reports loaded. It adds the root items, sets the loaded and
 * updating flags, replaces the loading label with the tree, enables OK, resets the cursor and
 * re-lays out. It does nothing if the tree is already loaded or the model is not, so repeated
 * calls add no items twice.
 */
package app.ui;

class TreeLoadRunnable implements Runnable {

    final FileSelectionDialog panel;

    TreeLoadRunnable(FileSelectionDialog panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        if (!panel.loaded && panel.getModel().isLoaded()) {
            panel.populateRoot();
            panel.loaded = true;
            panel.updating = false;

            panel.loadingLabel.dispose();
            panel.tree.setVisible(true);

            // The footer may not have created an OK button yet.
            if (panel.getFooterPane().getOkButton() != null)
                panel.getFooterPane().getOkButton().setEnabled(true);

            panel.tree.getParent().getShell().setCursor(null);
            // Both the tree's grandparent and the content pane are laid out again so the disposed
            // label's space is taken up.
            panel.tree.getParent().getParent().layout();
            panel.getContentPane().layout();

        }
    }
}
