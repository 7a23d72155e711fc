/*
 * Pair of include and exclude filter lists. The public constructor copies every filter, so a set
 * never shares filter objects with the lists it was built from, and copy relies on that to make an
 * independent set. Lists are exposed read-only. Each non-null list is written as a packed count
 * followed by its filters, and reading replaces a list with the filters found under its tag.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileFilterSet extends AbstractRecord2 {

    private ArrayList<FileFilter2> includes;
    private ArrayList<FileFilter2> excludes;
    
    public FileFilterSet(final ArrayList<FileFilter2> includes, final ArrayList<FileFilter2> excludes) {
        super();
        this.includes = new ArrayList<FileFilter2>();
        // A null argument yields an empty list, so sets built here never hold null lists.
        if (includes != null) {
            for (FileFilter2 filter : includes) {
                this.includes.add(filter.copy());
            }
        }
        this.excludes = new ArrayList<FileFilter2>();
        if (excludes != null) {
            for (FileFilter2 filter : excludes) {
                this.excludes.add(filter.copy());
            }
        }
    }
    
    public List<FileFilter2> getIncludes() {
        // Needs includes to be set; the no-arg constructor leaves both lists null until
        // readFieldCount fills them.
        return Collections.unmodifiableList(this.includes);
    }
    
    public List<FileFilter2> getExcludes() {
        return Collections.unmodifiableList(this.excludes);
    }

    public FileFilterSet copy() {
        // The constructor's per-filter copy makes this a deep copy, and PatternFileFilter entries
        // keep their subclass through their own copy.
        return new FileFilterSet(this.includes, this.excludes);
    }
    
    @SuppressWarnings ("unused")
    @Override
    public int readFieldCount(ByteBuffer buf) {
        int extrasPos = super.readFieldCount(buf);
        byte fields = buf.get();
        for (int i = 0; i < fields; ++i) {
            int fieldStart = BufferCodec.readUnsignedShort(buf);
            int fieldType = buf.getInt();
            int bytesRead = buf.position();
            switch (fieldType) {
            case 0x78DE33B0:
                {
                    int count = BufferCodec.readPackedInt(buf);
                    // Filters read here are stored as deserialized, without the copying that the
                    // public constructor does.
                    this.excludes = new ArrayList<FileFilter2>(count);
                    for (int j = 0; j < count; j++) {
                        FileFilter2 arrayItem  = (FileFilter2) deserialize(buf);
                        excludes.add(arrayItem);
                    }
                }
                break;
            case 0x7A266AD8:
                {
                    int count = BufferCodec.readPackedInt(buf);
                    this.includes = new ArrayList<FileFilter2>(count);
                    for (int j = 0; j < count; j++) {
                        FileFilter2 arrayItem  = (FileFilter2) deserialize(buf);
                        includes.add(arrayItem);
                    }
                }
                break;
            default:
                addExtra(buf, fieldStart, fieldType, extrasPos);
            }
            readExtra(buf, bytesRead, fieldStart, fieldType);
        }
        return 1 + extrasPos;
    }

 @Override
 public short getType() {
        return 1452;
    }
    
    /**
     * Empty constructor for the use in the cm framework.
     */
    public FileFilterSet() {
        super();
    }
    
    @Override
    public int writeFieldCount(ByteBuffer out) {
        int extrasPos = super.writeFieldCount(out);
        byte fieldCount = 0;
        // reserve a byte in the buffer - we don't know the actual
        // field count, yet
        int fcBookmark = reserveByte(out);
        // Includes go first and excludes second; the reader does not depend on this order because
        // it dispatches on the tag.
        if (this.includes != null) {
            fieldCount++;
            int bookmark = reserveLength(out, 0x7A266AD8);
            int count = this.includes.size();
            BufferCodec.putPackedInt(count, out);
            for (FileFilter2 item : this.includes) {
                item.toBytes(out);
                count--;
            }
            // count drops once per written item, so the assertion checks that the loop wrote
            // exactly the size announced before it.
            assert (count == 0);
            patchLength(out, bookmark);
        }
        // An empty list is still written, as a packed count of zero, and reads back as an empty
        // list rather than null.
        if (this.excludes != null) {
            fieldCount++;
            int bookmark = reserveLength(out, 0x78DE33B0);
            int count = this.excludes.size();
            BufferCodec.putPackedInt(count, out);
            for (FileFilter2 item : this.excludes) {
                item.toBytes(out);
                count--;
            }
            assert (count == 0);
            patchLength(out, bookmark);
        }
        writeCountedExtras(out, fieldCount, fcBookmark, extrasPos);
        return 1 + extrasPos;
    }

    @Override
    public Object clone() { 
        return this.copy();
    }
}
