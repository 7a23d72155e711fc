/*
 * Background task that decodes a 192 by 192 thumbnail from the file's content and posts either
 * ThumbnailReadyRunnable or ThumbnailErrorRunnable to the dialog's widget thread. Only
 * WrappedException2 is reported to the dialog, and the finally block closes the reader quietly.
 */
package app.ui;

class ThumbnailGenerator implements Runnable {
    final FileNode2 element;
    final GenerateThumbnailListener listener;

    ThumbnailGenerator(GenerateThumbnailListener listener, FileNode2 element) {
        this.listener = listener;
        this.element = element;
    }
    
    @Override
    public void run() {
        ImageReader2 reader = null;
        try {
            reader = DomainApplication.thumbnailOf(
                new ResourceFile(element));
            BinaryData thumbnailData = reader.decode(192, 192, ImageQuality.THUMB, false, false);
            // Widgets may be touched only on the display thread, so the result is posted through
            // the dialog's control.
            FacadeApplication.asyncExecWidget(listener.dialog.getControl(), 
                    new ThumbnailReadyRunnable(this, thumbnailData));
        } catch (WrappedException2 e1) {
            FacadeApplication.asyncExecWidget(listener.dialog.getControl(), new ThumbnailErrorRunnable(this, e1));
        } finally {
            StreamUtils.closeQuietly(reader);
        }
    }
}
