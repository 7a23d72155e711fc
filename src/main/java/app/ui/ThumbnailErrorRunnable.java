/*
 * Runs on the display thread after generation fails: it clears the wait cursor, shows the error
 * under a localized message and calls update(), which replaces the "generating" text based on the
 * dialog's current state.
 */
package app.ui;

class ThumbnailErrorRunnable implements Runnable {
    final WrappedException2 error;
    final ThumbnailGenerator generator;
    
    ThumbnailErrorRunnable(ThumbnailGenerator generator, WrappedException2 error) {
        this.generator = generator;
        this.error = error;
    }
    
    @Override
    public void run() {
        generator.listener.dialog.getShell().setCursor(null);
        generator.listener.dialog.showError(new UserException(
        Messages.getString("EditDetailsDialog.UnableToGenerate"), error, false));
        generator.listener.dialog.update();
    }
}
