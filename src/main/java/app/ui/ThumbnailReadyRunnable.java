/*
 * Runs on the display thread with the decoded bytes: it replaces the preview image, sets the flags
 * that make onAction() create the editor transaction, then refreshes and clears the wait cursor.
 */
package app.ui;

import java.io.ByteArrayInputStream;

import org.eclipse.swt.graphics.Image;

class ThumbnailReadyRunnable implements Runnable {
    final BinaryData thumbnail;
    final ThumbnailGenerator generator;
    
    ThumbnailReadyRunnable(ThumbnailGenerator generator, BinaryData thumbnail) {
        this.generator = generator;
        this.thumbnail = thumbnail;
    }
    
    @Override
    public void run() {
       if (generator.listener.dialog.loadedThumbnail != null) {
          // The previous preview holds a native image, so it is disposed before being replaced.
          generator.listener.dialog.loadedThumbnail.dispose();
        }
       generator.listener.dialog.loadedThumbnail = new Image(generator.listener.dialog.getDisplay(), 
       new ByteArrayInputStream(thumbnail.toByteArray()));
       generator.listener.dialog.thumbnailGenerated = true;
       generator.listener.dialog.thumbnailRemoved = false;
       // Must be null because onAction() tests thumbnailData before thumbnailGenerated.
       generator.listener.dialog.thumbnailData = null;
       generator.listener.dialog.update();
       generator.listener.dialog.getShell().setCursor(null);
    }
}
