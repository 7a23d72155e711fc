package app.ui;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Image metadata of a JPEG file together with its Exif fields (camera, exposure, orientation).
 */
public class ImageOrientationReader extends ImageMetadata {

    private static final int EXIF_IFD = 0x8769;

    private Orientation orientation = Orientation.DEFAULT;

    public ImageOrientationReader(FileEntry3 source) throws IOException {
        super(source);
        InputStream in = source.openStream();
        try {
            byte[] exif = findExif(new DataInputStream(in));
            if (exif != null)
                readTiff(ByteBuffer.wrap(exif));
        } catch (RuntimeException e) {
            throw new IOException("Malformed Exif data in " + source.getName(), e);
        } finally {
            in.close();
        }
    }

    public Orientation readOrientation() {
        return orientation;
    }

    /** The Exif block of the APP1 segment, after its "Exif\0\0" header; null if there is none. */
    private static byte[] findExif(DataInputStream in) throws IOException {
        try {
            if (in.readUnsignedShort() != 0xFFD8)
                return null;
            while (true) {
                int marker = in.readUnsignedShort();
                if (marker == 0xFFDA || marker == 0xFFD9 || (marker & 0xFF00) != 0xFF00)
                    return null;
                int length = in.readUnsignedShort() - 2;
                byte[] segment = new byte[length];
                in.readFully(segment);
                if (marker == 0xFFE1 && length > 6 && segment[0] == 'E' && segment[1] == 'x'
                        && segment[2] == 'i' && segment[3] == 'f' && segment[4] == 0 && segment[5] == 0) {
                    byte[] tiff = new byte[length - 6];
                    System.arraycopy(segment, 6, tiff, 0, tiff.length);
                    return tiff;
                }
            }
        } catch (EOFException e) {
            return null;
        }
    }

    private void readTiff(ByteBuffer tiff) {
        tiff.order(tiff.getShort(0) == 0x4949 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
        readIfd(tiff, tiff.getInt(4), true);
    }

    private void readIfd(ByteBuffer tiff, int offset, boolean top) {
        int count = tiff.getShort(offset) & 0xFFFF;
        for (int i = 0; i < count; i++) {
            int entry = offset + 2 + 12 * i;
            int tag = tiff.getShort(entry) & 0xFFFF;
            switch (tag) {
            case 0x0110: put("Model", text(tiff, entry)); break;
            case 0x0112:
                int code = tiff.getShort(entry + 8) & 0xFFFF;
                orientation = Orientation.fromCode(code);
                put("Orientation", Integer.toString(code));
                break;
            case 0x829A: put("Exposure Time", rational(tiff, entry, "s")); break;
            case 0x829D: String f = rational(tiff, entry, ""); put("F-Number", f == null ? null : "f/" + f); break;
            case 0x8827: put("ISO Speed Ratings", Integer.toString(tiff.getShort(entry + 8) & 0xFFFF)); break;
            case 0x9003: put("Date/Time Original", text(tiff, entry)); break;
            case 0x920A: put("Focal Length", rational(tiff, entry, " mm")); break;
            case 0xA405: put("Focal Length 35", (tiff.getShort(entry + 8) & 0xFFFF) + " mm"); break;
            case 0xA434: put("Lens", text(tiff, entry)); break;
            case EXIF_IFD:
                if (top)
                    readIfd(tiff, tiff.getInt(entry + 8), false);
                break;
            default:
                break;
            }
        }
    }

    private void put(String key, String value) {
        if (value != null && value.length() > 0)
            metadata.put(key, value);
    }

    /** An ASCII value: inline when it fits in four bytes, else at the given offset. */
    private static String text(ByteBuffer tiff, int entry) {
        int length = tiff.getInt(entry + 4);
        int at = length <= 4 ? entry + 8 : tiff.getInt(entry + 8);
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++)
            b[i] = tiff.get(at + i);
        return new String(b, StandardCharsets.US_ASCII).replace("\0", "").trim();
    }

    private static String rational(ByteBuffer tiff, int entry, String unit) {
        int at = tiff.getInt(entry + 8);
        long num = tiff.getInt(at) & 0xFFFFFFFFL;
        long den = tiff.getInt(at + 4) & 0xFFFFFFFFL;
        if (den == 0)
            return null;
        if (num < den && num != 0 && den % num == 0)
            return "1/" + (den / num) + unit;
        double v = (double) num / den;
        return (v == Math.rint(v) ? Long.toString((long) v) : String.format("%.1f", v)) + unit;
    }
}
