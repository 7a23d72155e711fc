/*
 * Chooses the reader for a file. It returns an ImageMagickConverter when the advanced thumbnailer
 * setting is on and native use was requested and found available at construction; otherwise it
 * returns ImageResizer.fromSource.
 */
package app.ui;

public class ImageReaderFactory implements RecordResolver {

    private boolean useNative;

    public ImageReaderFactory() {
        this(true);
    }

    public ImageReaderFactory(boolean useNative) {
        this.useNative = useNative && ImageMagickConverter.isImageMagickAvailable();
    }

    @Override
    public ImageReader2 openRecord(FileEntry3 file) throws WrappedException2 {
        if (SettingsHolder.getInstance().getConfig().getThumbnailSettings().isAdvancedThumbnailer() && useNative) {
            return new ImageMagickConverter(file);
        }
        return ImageResizer.fromSource(file);
    }
}
