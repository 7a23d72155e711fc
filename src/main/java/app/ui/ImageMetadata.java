/*
 * Reads an image's format details from a file entry when constructed and turns the collected
 * metadata map into an ImageInfo. readMetadata stores the reader's values both in fields and as
 * strings in the inherited map. buildInfo takes width and height from the fields and the camera
 * details from map keys, skipping any that are absent.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageMetadata extends BaseMetadata {
    final private static Logger log = LoggerFactory.getLogger(ImageMetadata.class);

    private String name;
    private String formatName;
    private int width, height, bitsPerPixel, numberOfImages;
    private String mimeType;
    private int format;

    /**
     * Metadata is read eagerly, so an I/O failure surfaces from the constructor.
     */
    public ImageMetadata(FileEntry3 source) throws IOException {
        this.source = source;
        readMetadata(source);
    }

    @Override
    public MediaInfo buildInfo() {
        final ImageInfo imageInfo = new ImageInfo();
        imageInfo.setWidth(width);
        imageInfo.setHeight(height);

        Calendar cal = Calendar.getInstance(); // local time
        // Starts from a fixed calendar value, which is only overwritten when a capture time
        // parses.
        cal.set(0, 0, 0, 0, 0, 0);

        String timeTaken = metadata.get("Date/Time Original");
        try {
            if(timeTaken != null) {
                // Expects a date and a time separated by one space, each colon-separated as in
                // "Y:M:D h:m:s"; month 5 becomes Calendar index 4 because Calendar months start at
                // zero. Any parse failure is swallowed and the date taken stays unset.
                String[] datetime = timeTaken.split(" ");
                if(datetime.length == 2) {
                    int year, month, date;
                    String[] parts = datetime[0].split(":");
                    String[] timeParts = datetime[1].split(":");
                    if(parts.length == 3 || timeParts.length == 3) {
                        year = Integer.valueOf(parts[0]);
                        month = Integer.valueOf(parts[1]) - 1;
                        date = Integer.valueOf(parts[2]);

                        int hours = Integer.valueOf(timeParts[0]);
                        int minutes = Integer.valueOf(timeParts[1]);
                        int seconds = Integer.valueOf(timeParts[2]);

                        cal.set(year, month, date, hours, minutes, seconds);
                        imageInfo.setDateTaken(cal.getTimeInMillis());
                    }
                }
            }
        } catch (Exception e) {
        }
        imageInfo.setCameraModel(metadata.get("Model"));
        // Aperture Value is preferred, with F-Number as the fallback.
        String fNumber = metadata.get("Aperture Value");
        if (fNumber == null)
            fNumber = metadata.get("F-Number");
        imageInfo.setAperture(fNumber);
        imageInfo.setExposureTime(metadata.get("Exposure Time"));
        String focalLength = metadata.get("Focal Length");
        String _35mmfocal = metadata.get("Focal Length 35");
        // The 35 mm equivalent is appended in brackets, so "50" and "75" give "50 (75)".
        if (_35mmfocal!=null)
            focalLength = focalLength+" ("+_35mmfocal+")";
        imageInfo.setFocalLength(focalLength);
        imageInfo.setIsoSpeed(metadata.get("ISO Speed Ratings"));
        imageInfo.setLens(metadata.get("Lens"));
        // Orientation is only set when present, leaving ImageInfo untouched otherwise.
        if (metadata.get("Orientation")!=null)
            imageInfo.setOrientation(metadata.get("Orientation"));

        return imageInfo;
    }

    public void readMetadata(FileEntry3 resource) throws IOException {
        InputStream bis = resource.openStream();
        try {
            ImageFormatReader fi = new ImageFormatReader();
            fi.setInput(bis);
            // When the reader does not recognise the format, the fields keep their zero or null
            // defaults and the map stays empty; only a log entry is written.
            if (fi.check()) {
                formatName = fi.getFormatName();
                mimeType = fi.getMimeType();
                width = fi.getWidth();
                height = fi.getHeight();
                bitsPerPixel = fi.getBitsPerPixel();
                numberOfImages = fi.getNumberOfImages();
                format = fi.getFormat();
                name = resource.getName();

                metadata.put("name", name);
                metadata.put("formatName", formatName);
                metadata.put("width", Integer.toString(width));
                metadata.put("height", Integer.toString(height));
                metadata.put("bitsPerPixel", Integer.toString(bitsPerPixel));
                metadata.put("numberOfImages", Integer.toString(numberOfImages));
                metadata.put("mimeType", mimeType);
                metadata.put("format", Integer.toString(format));
            } else
                log.info("filetype not supported, file is: {}", resource.getName());
        } finally {
            // Closed in finally so the stream is released even when the reader throws.
            bis.close();
        }
    }
}
