/*
 * Builds folder thumbnails from an image file and attaches them to the folder. run decodes the
 * item's thumbnail reader at square sizes 96 and 16, plus 192 when the source exceeds 96 in either
 * direction. It passes the images, with a parallel array holding one code per image in the same
 * order, to createAttachOperation. The progress task advances three times, receives wrapped or
 * content errors, and is always marked done.
 */
package app.ui;

class ThumbnailTask implements Runnable {
    final AbstractFileItem2 item;
    final ListPart progress;
    final FolderItem2 folder;
    final FileUseAsFolderThumbAction action;

    ThumbnailTask(FileUseAsFolderThumbAction action, AbstractFileItem2 item, ListPart progress, FolderItem2 folder) {
        this.action = action;
        this.item = item;
        this.progress = progress;
        this.folder = folder;
    }

    @Override
    public void run() {
        try {
            FileNode2 node = (FileNode2) this.item;
            ImageReader2 reader = DomainApplication.thumbnailOf(new ResourceFile(node));
            try {
            this.progress.getTask().worked(1);

            BinaryData xlData = null;
            Dimensions dims = reader.getDimensions();
            // For example, a 300 by 80 source exceeds 96 in width, so three images are made, while
            // a 90 by 90 source yields only the medium and small ones.
            if (dims.getWidth() > 96 || dims.getHeight() > 96) {
                xlData = reader.decode(192, 192, ImageQuality.THUMB, false, false);
            }
            BinaryData mediumData = reader.decode(96, 96, ImageQuality.THUMB, false, false);
            assert mediumData != null;
            BinaryData smallData = reader.decode(16, 16, ImageQuality.THUMB, false, false);
            assert smallData != null;
            byte[][] images = xlData == null ? new byte[][]{mediumData.toByteArray(), smallData.toByteArray()} : new byte[][]{xlData.toByteArray(), mediumData.toByteArray(), smallData.toByteArray()};
            byte[] codes = xlData == null ? new byte[]{53, 51} : new byte[]{54, 53, 51};
            this.progress.getTask().worked(1);
            this.folder.createAttachOperation(images, codes);
            } finally {
                // The reader is closed even when decoding or attaching fails.
                StreamUtils.closeQuietly(reader);
            }
            this.progress.getTask().worked(1);
        } catch (WrappedException2 e) {
            this.progress.getTask().notifyProblem(new UserException(e));
        } catch (ContentException e) {
            this.progress.getTask().notifyProblem(e);
        } catch (TaskAbortException e) {
        } finally {
            this.progress.getTask().done();
        }
    }
}
