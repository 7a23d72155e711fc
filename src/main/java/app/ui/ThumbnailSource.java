/*
 * Source of an icon thumbnail, either a saved medium-size file on disk or a FileNode2. Each method
 * branches on which of the two fields is set. isFileBacked reports true whenever source is null.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;

public class ThumbnailSource {

    private File file;
    private FileNode2 source;

    public ThumbnailSource(File rootFile) {
        file = rootFile;
    }

    public String getName() {
        if (file == null) {
            try {
                return source.getNameInfo().getName();
            } catch (ContentException e) {
                return "...";
            }
        }
        // Strips the "_medium.jpg" ending: "cat.png_0_medium.jpg" gives "cat.png_0". A name
        // shorter than that ending makes substring throw.
        return file.getName().substring(0, file.getName().length() - "_medium.jpg".length());
    }

    public boolean isFileBacked() {
        return source == null;
    }

    public Image loadImage(Device dev) throws IOException, ContentException {
        if (file != null)
            return new Image(dev,file.getAbsolutePath());
        // The node's bytes are read and decoded into an SWT image; the stream is closed in
        // finally.
        ByteArrayInputStream bais = new ByteArrayInputStream(source.readBytes((byte)53));
        try {
            return new Image(dev, bais);
        } finally {
            bais.close();
        }
    }

    public ImageSource getPreviewSource() {
        if (file != null)
            return new FileIcon(file);
        return IconFactory.getIconSafe(source);
    }

    public Link3 getItemInfo() {
        // Permissions come only from node-backed sources; file-backed ones return null.
        if (file == null)
            return source.getPermissions();
        return null;
    }

    public File getTinyFile() {
        // Sibling file in the same folder with the shared base name, for example
        // "cat.png_0_tiny.jpg"; this needs a file-backed source.
        return new File(file.getParent(), getName() + "_tiny.jpg");
    }

    public File getFile() {
        return file;
    }

    public File getLargeFile() {
        return new File(file.getParent(), getName() + "_large.jpg");
    }
}
