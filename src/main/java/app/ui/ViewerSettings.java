/*
 * Holds window and viewer settings: geometry, size limits, flags, a file path, split weights and
 * sizes, an id list and a raw byte payload. readFieldCount and writeFieldCount move it through a
 * ByteBuffer as fields tagged by fuid. Fields are matched by fuid and not by position, so a field
 * missing from the buffer keeps its initializer. Null-valued fields are never written.
 * initDefaultPath fills a missing file path from the shared SettingsHolder whenever the path is
 * asked for.
 */
package app.ui;

import java.io.File;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ViewerSettings extends AbstractRecord2 {

    /**
     * width, height, x and y start at Integer.MAX_VALUE and keep it until setSize, setPosition or
     * a read replaces them.
     */
    private int width = Integer.MAX_VALUE;
    private int height = Integer.MAX_VALUE;
    private int x = Integer.MAX_VALUE;
    private int y = Integer.MAX_VALUE;
    private String url;
    private boolean visible;
    /**
     * The minimum and default sizes both start at 420 by 280; maxWidth, maxHeight, clipWidth,
     * clipHeight and threshold start at Integer.MAX_VALUE.
     */
    private int minWidth = 420;
    private int minHeight = 280;
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;
    private int defaultWidth = 420;
    private int defaultHeight = 280;
    private int clipWidth = Integer.MAX_VALUE;
    private int clipHeight = Integer.MAX_VALUE;
    private boolean decorated = false;
    private boolean resizable = true;
    private int alpha = 0;
    /**
     * Starts true, and initDefaultPath sets it to true again each time it fills a null filePath.
     */
    private boolean useDefaultPath = true;
    /**
     * autoSave has no accessor here; it is only read and written by the two serialization methods,
     * so a value read from the buffer is written out again unchanged.
     */
    private boolean autoSave;
    private String filePath;
    private boolean enabled;
    private int quality = 5;
    private int scale = 1;
    private boolean compressed = false;
    /**
     * Any byte is kept and serialized as it is; only getMode narrows it to 0 or 1.
     */
    private byte mode;
    private byte[] data;
    /**
     * weights and sizes start as two-element arrays; a read that lacks either field leaves these
     * defaults in place.
     */
    private int[] weights = new int[]{25, 75};
    private int threshold = Integer.MAX_VALUE;
    private int[] sizes = new int[]{50, 50};
    private boolean locked = false;
    private boolean closable = true;
    /**
     * ids stays null until addId or clearIds runs. Null and empty differ on the wire: null omits
     * the field, while an empty array writes a field with count 0.
     */
    private Integer[] ids;
    private boolean focusable = true;
    private boolean showExpired;
    private int thumbnailSize;
    private boolean askForSize = true;

    public boolean isDecorated() {
        return decorated;
    }

    public void setDecorated(boolean decorated) {
        this.decorated = decorated;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public byte getMode() {
        // Only the stored value 1 maps to 1; stored 0, 2 or -1 each return 0.
        if (1 == mode) {
            return 1;
        }
        return 0;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    /**
     * Returns the stored array itself, so changing the returned bytes changes this record.
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * getWeights and getSizes likewise return the live arrays, and their setters keep the
     * reference they are given.
     */
    public int[] getWeights() {
        return weights;
    }

    public void setWeights(int[] weights) {
        this.weights = weights;
    }

    public int[] getSizes() {
        return sizes;
    }

    public void setSizes(int[] sizes) {
        this.sizes = sizes;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The setters for position and the size pairs replace both values together and check no range,
     * so negative values are kept as given.
     */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void setMinSize(int minWidth, int minHeight) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    public void setClipSize(int clipWidth, int clipHeight) {
        this.clipWidth = clipWidth;
        this.clipHeight = clipHeight;
    }

    public void setDefaultSize(int defaultWidth, int defaultHeight) {
        this.defaultWidth = defaultWidth;
        this.defaultHeight = defaultHeight;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getY() {
        return y;
    }

    public int getX() {
        return x;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getDefaultHeight() {
        return defaultHeight;
    }

    public int getDefaultWidth() {
        return defaultWidth;
    }

    public int getClipWidth() {
        return clipWidth;
    }

    public int getClipHeight() {
        return clipHeight;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getThreshold() {
        return threshold;
    }

    /**
     * Because initDefaultPath runs first, while filePath is null this returns true even after
     * setUseDefaultPath(false). For example, setUseDefaultPath(false) on a fresh record, then
     * isUseDefaultPath(), fills the path and returns true.
     */
    public boolean isUseDefaultPath() {
        initDefaultPath();
        return useDefaultPath;
    }

    public void setUseDefaultPath(boolean useDefaultPath) {
        this.useDefaultPath = useDefaultPath;
    }

    /**
     * Passing null makes the next getFile or isUseDefaultPath fill the downloads directory in
     * again and reset useDefaultPath to true.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * initDefaultPath runs first, so new File never receives a null path.
     */
    public File getFile() {
        initDefaultPath();
        return new File(filePath);
    }

    /**
     * Acts only while filePath is null; once filled, the path no longer follows later changes to
     * the downloads directory held by SettingsHolder.
     */
    private void initDefaultPath() {
        if (filePath == null) {
            this.filePath = SettingsHolder.getInstance().getSettings().getDownloadsDir().getAbsolutePath();
            this.useDefaultPath = true;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public String getUrl() {
        return url;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public boolean isClosable() {
        return closable;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    /**
     * The first id creates a one-element array, and each later id hands ArrayUtil.append a new
     * array one slot longer. Duplicates are not checked, so addId(4) twice leaves two entries.
     */
    public void addId(int id) {
        if (ids == null) {
            ids = new Integer[]{id};
        } else {
            ids = ArrayUtil.append(ids, id, new Integer[ids.length + 1]);
        }
    }

    /**
     * The result is empty rather than null, so hasIds becomes false while writeFieldCount still
     * writes the ids field with count 0.
     */
    public void clearIds() {
        ids = new Integer[0];
    }

    public boolean containsId(int id) {
        return ArrayUtil.contains(ids, id);
    }

    public boolean hasIds() {
        return !ArrayUtil.isEmpty(ids);
    }

    public boolean isFocusable() {
        return focusable;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public boolean isShowExpired() {
        return showExpired;
    }

    public void setShowExpired(boolean showExpired) {
        this.showExpired = showExpired;
    }

    public int getThumbnailSize() {
        return thumbnailSize;
    }

    public void setThumbnailSize(int thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
    }

    public boolean isAskForSize() {
        return askForSize;
    }

    public void setAskForSize(boolean askForSize) {
        this.askForSize = askForSize;
    }

    @Override
    public short getType() {
        return 2501;
    }

    @Override
    public int readFieldCount(ByteBuffer buffer) {
        // Each field is an unsigned short length, an int fuid, then the value; pos marks where the
        // value starts. Unknown fuids go to addExtra, and readExtra is called after every field
        // with pos and the declared length.
        int len = super.readFieldCount(buffer);
        // One signed byte holds the field count; the writer emits between 29 and 35 fields, well
        // under 127.
        int count = buffer.get();
        for (int i = 0; i < count; i++) {
            int flen = BufferCodec.readUnsignedShort(buffer);
            int fuid = buffer.getInt();
            int pos = buffer.position();
            // Fields are dispatched by fuid, so their order in the buffer may differ from the
            // write order, and a repeated fuid simply overwrites the earlier value.
            switch (fuid) {
                case 2039140737:
                    maxHeight = BufferCodec.readIntAlt(buffer);
                    break;
                case -788034772:
                    width = BufferCodec.readIntAlt(buffer);
                    break;
                case 116079:
                    url = BufferCodec.readChars(buffer);
                    break;
                case 1563991195:
                    clipWidth = BufferCodec.readIntAlt(buffer);
                    break;
                case 3801:
                    y = BufferCodec.readIntAlt(buffer);
                    break;
                case 2055978879:
                    alpha = BufferCodec.readIntAlt(buffer);
                    break;
                case 1955899063:
                    locked = BufferCodec.readBoolean(buffer);
                    break;
                case 684392032:
                    // readCount checks the declared length against the bytes left before the array
                    // is allocated, so a length beyond the buffer fails with
                    // BufferUnderflowException rather than a large allocation.
                    data = new byte[readCount(buffer)];
                    buffer.get(data);
                    break;
                case 2039140706:
                    maxWidth = BufferCodec.readIntAlt(buffer);
                    break;
                case 1057278021:
                    defaultWidth = BufferCodec.readIntAlt(buffer);
                    break;
                case -1863375256:
                    resizable = BufferCodec.readBoolean(buffer);
                    break;
                case -436979841:
                    scale = BufferCodec.readIntAlt(buffer);
                    break;
                case 315736015:
                    minHeight = BufferCodec.readIntAlt(buffer);
                    break;
                case 3619493:
                    mode = BufferCodec.readByte(buffer);
                    break;
                case 3770:
                    x = BufferCodec.readIntAlt(buffer);
                    break;
                case -574230294:
                    compressed = BufferCodec.readBoolean(buffer);
                    break;
                case 1563991226:
                    clipHeight = BufferCodec.readIntAlt(buffer);
                    break;
                case -2017114488:
                    defaultHeight = BufferCodec.readIntAlt(buffer);
                    break;
                case -85393216:
                    visible = BufferCodec.readBoolean(buffer);
                    break;
                case -184610905:
                    threshold = BufferCodec.readIntAlt(buffer);
                    break;
                case 1230413387:
                    focusable = BufferCodec.readBoolean(buffer);
                    break;
                case -921076376:
                    showExpired = BufferCodec.readBoolean(buffer);
                    break;
                case -1054480959:
                    closable = BufferCodec.readBoolean(buffer);
                    break;
                case -1427703140:
                    // The read replaces the default {50, 50} completely; a count of 0 leaves an
                    // empty array and not the default.
                    int sizeData = readCount(buffer);
                    sizes = new int[sizeData];
                    for (int j = 0; j < sizeData; j++) {
                        int item = BufferCodec.readIntAlt(buffer);
                        sizes[j] = item;
                    }
                    break;
                case 1194633307:
                    filePath = BufferCodec.readChars(buffer);
                    break;
                case 1330153670:
                    useDefaultPath = BufferCodec.readBoolean(buffer);
                    break;
                case 24152606:
                    minWidth = BufferCodec.readIntAlt(buffer);
                    break;
                case -1395570309:
                    int weightData = readCount(buffer);
                    weights = new int[weightData];
                    for (int j = 0; j < weightData; j++) {
                        int item = BufferCodec.readIntAlt(buffer);
                        weights[j] = item;
                    }
                    break;
                case -1909143294:
                    // A count of 0 gives an empty array, so hasIds is false after such a read.
                    int idCount = readCount(buffer);
                    ids = new Integer[idCount];
                    for (int j = 0; j < idCount; j++) {
                        Integer id = BufferCodec.readInt(buffer);
                        ids[j] = id;
                    }
                    break;
                case 1348193843:
                    autoSave = BufferCodec.readBoolean(buffer);
                    break;
                case -1682190328:
                    quality = BufferCodec.readIntAlt(buffer);
                    break;
                case -958172954:
                    decorated = BufferCodec.readBoolean(buffer);
                    break;
                case 802788331:
                    height = BufferCodec.readIntAlt(buffer);
                    break;
                case -2095811475:
                    enabled = BufferCodec.readBoolean(buffer);
                    break;
                case 1825263373:
                    thumbnailSize = BufferCodec.readIntAlt(buffer);
                    break;
                case -797218895:
                    askForSize = BufferCodec.readBoolean(buffer);
                    break;
                default:
                    addExtra(buffer, flen, fuid, len);
            }
            readExtra(buffer, pos, flen, fuid);
        }
        return len + 1;
    }

    /**
     * Rejects a negative count and any count above the remaining bytes. For example, n = 10 with 6
     * bytes left throws, while n = 6 passes; the bound is counted in bytes, not in items.
     */
    private static int readCount(ByteBuffer buffer) {
        int n = BufferCodec.readPackedInt(buffer);
        if (n < 0 || n > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        return n;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer) {
        int len = super.writeFieldCount(buffer);
        int count = 0;
        int ext = reserveByte(buffer);
        count++;
        // Every field is wrapped the same way: count is bumped, reserveLength opens the field with
        // its fuid, the value follows, and patchLength closes it with the returned start. This
        // keeps count equal to the number of wrapped fields.
        int start = reserveLength(buffer, -2095811475);
        BufferCodec.putBoolean(enabled, buffer);
        patchLength(buffer, start);
        count++;
        start = reserveLength(buffer, -1863375256);
        BufferCodec.putBoolean(resizable, buffer);
        patchLength(buffer, start);
        count++;
        start = reserveLength(buffer, -85393216);
        BufferCodec.putBoolean(visible, buffer);
        patchLength(buffer, start);
        count++;
        start = reserveLength(buffer, 1330153670);
        BufferCodec.putBoolean(useDefaultPath, buffer);
        patchLength(buffer, start);
        count++;
        start = reserveLength(buffer, -436979841);
        BufferCodec.putInt(scale, buffer);
        patchLength(buffer, start);
        count++;
        start = reserveLength(buffer, 2055978879);
        BufferCodec.putInt(alpha, buffer);
        patchLength(buffer, start);
        count++;
        start = reserveLength(buffer, -574230294);
        BufferCodec.putBoolean(compressed, buffer);
        patchLength(buffer, start);
        count++;
        start = reserveLength(buffer, 1348193843);
        BufferCodec.putBoolean(autoSave, buffer);
        patchLength(buffer, start);
        // Written only when non-null. A record whose path was never set or filled reads back with
        // a null path, and its next getFile fills the path again.
        if (filePath != null) {
            count++;
            start = reserveLength(buffer, 1194633307);
            BufferCodec.putChars(filePath, buffer);
            patchLength(buffer, start);
        }
        count++;
        start = reserveLength(buffer, 315736015);
        BufferCodec.putInt(minHeight, buffer);
        patchLength(buffer, start);
        count++;
        start = reserveLength(buffer, 24152606);
        BufferCodec.putInt(minWidth, buffer);
        patchLength(buffer, start);
        count++;
        start = reserveLength(buffer, 2039140706);
        BufferCodec.putInt(maxWidth, buffer);
        patchLength(buffer, start);
        count++;
        start = reserveLength(buffer, 2039140737);
        BufferCodec.putInt(maxHeight, buffer);
        patchLength(buffer, start);
        count++;
        start = reserveLength(buffer, 802788331);
        BufferCodec.putInt(height, buffer);
        patchLength(buffer, start);
        count++;
        start = reserveLength(buffer, -958172954);
        BufferCodec.putBoolean(decorated, buffer);
        patchLength(buffer, start);
        count++;
        start = reserveLength(buffer, -1682190328);
        BufferCodec.putInt(quality, buffer);
        patchLength(buffer, start);
        // Written as a packed count followed by one int per id; when ids is null the field is
        // skipped and the reader leaves ids null.
        if (ids != null) {
            count++;
            start = reserveLength(buffer, -1909143294);
            BufferCodec.putPackedInt(ids.length, buffer);
            for (Integer id : ids) {
                BufferCodec.putInt(id, buffer);
            }
            patchLength(buffer, start);
        }
        // When weights is set to null, the field is left out and a fresh reader keeps {25, 75};
        // null does not survive a round trip here, and the same holds for sizes.
        if (weights != null) {
            count++;
            start = reserveLength(buffer, -1395570309);
            BufferCodec.putPackedInt(weights.length, buffer);
            for (int weight : weights) {
                BufferCodec.putInt(weight, buffer);
            }
            patchLength(buffer, start);
        }
        count++;
        start = reserveLength(buffer, 1230413387);
        BufferCodec.putBoolean(focusable, buffer);
        patchLength(buffer, start);
        count++;
        start = reserveLength(buffer, -921076376);
        BufferCodec.putBoolean(showExpired, buffer);
        patchLength(buffer, start);
        count++;
        start = reserveLength(buffer, 1955899063);
        BufferCodec.putBoolean(locked, buffer);
        patchLength(buffer, start);
        count++;
        start = reserveLength(buffer, -1054480959);
        BufferCodec.putBoolean(closable, buffer);
        patchLength(buffer, start);
        if (sizes != null) {
            count++;
            start = reserveLength(buffer, -1427703140);
            BufferCodec.putPackedInt(sizes.length, buffer);
            for (int size : sizes) {
                BufferCodec.putInt(size, buffer);
            }
            patchLength(buffer, start);
        }
        count++;
        start = reserveLength(buffer, -184610905);
        BufferCodec.putInt(threshold, buffer);
        patchLength(buffer, start);
        // A packed length followed by the raw bytes, which matches the reader's readCount followed
        // by buffer.get(data).
        if (data != null) {
            count++;
            start = reserveLength(buffer, 684392032);
            BufferCodec.putPackedInt(data.length, buffer);
            buffer.put(data);
            patchLength(buffer, start);
        }
        count++;
        start = reserveLength(buffer, -2017114488);
        BufferCodec.putInt(defaultHeight, buffer);
        patchLength(buffer, start);
        count++;
        start = reserveLength(buffer, 1057278021);
        BufferCodec.putInt(defaultWidth, buffer);
        patchLength(buffer, start);
        count++;
        start = reserveLength(buffer, 1563991195);
        BufferCodec.putInt(clipWidth, buffer);
        patchLength(buffer, start);
        count++;
        start = reserveLength(buffer, 1563991226);
        BufferCodec.putInt(clipHeight, buffer);
        patchLength(buffer, start);
        // A null url is omitted and reads back as null, because url has no initializer.
        if (url != null) {
            count++;
            start = reserveLength(buffer, 116079);
            BufferCodec.putChars(url, buffer);
            patchLength(buffer, start);
        }
        count++;
        start = reserveLength(buffer, 3619493);
        // The raw byte is written rather than getMode's result, so a stored value such as 2
        // survives a round trip.
        BufferCodec.putByte(mode, buffer);
        patchLength(buffer, start);
        count++;
        start = reserveLength(buffer, -788034772);
        BufferCodec.putInt(width, buffer);
        patchLength(buffer, start);
        count++;
        start = reserveLength(buffer, 3770);
        BufferCodec.putInt(x, buffer);
        patchLength(buffer, start);
        count++;
        start = reserveLength(buffer, 3801);
        BufferCodec.putInt(y, buffer);
        patchLength(buffer, start);
        count++;
        start = reserveLength(buffer, 1825263373);
        BufferCodec.putInt(thumbnailSize, buffer);
        patchLength(buffer, start);
        count++;
        start = reserveLength(buffer, -797218895);
        BufferCodec.putBoolean(askForSize, buffer);
        patchLength(buffer, start);
        // The total is cast to byte, matching the single signed byte that readFieldCount reads
        // back as the count.
        writeCountedExtras(buffer, (byte) count, ext, len);
        return len + 1;
    }
}
