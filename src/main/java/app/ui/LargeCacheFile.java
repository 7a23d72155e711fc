package app.ui;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A cache entry whose content is stored in fixed-size blocks in one file under the Large
 * directory. blockMap records which blocks have been written.
 */
public class LargeCacheFile extends LocalFile {
    private static final Logger log = LoggerFactory.getLogger(LargeCacheFile.class);
    /**
     * The number of file blocks to keep in the read buffer.
     */
    public static int BUFFER_SIZE = 3;

    public static int MAX_OPEN_RETRIES = 10;


    private final BlockLayout layout;

    /**
     * The persistent status of each block present in this data file.
     * (Not the file as a whole, unless all blocks are present.)
     */
    private CompactBitSet blockMap;

    /**
     * The number of blocks marked present in blockMap.
     */
    private volatile int blocksPresent;

    /**
     * A block buffer for reading file blocks from this data.  It is
     * not set until the file is opened, and is cleared by dispose().
     */
    private BlockBuffer readBuffer;

    /**
     * A block buffer for writing file blocks to this data.
     * See readBuffer for details.
     */
    private BlockBuffer writeBuffer;


    /**
     * The file handle for reading and writing the block data.
     * It is not set until the file is opened, and is cleared
     * by dispose().
     */
    private RandomAccessFile raf;

    /**
     * True if and only if the access file is in read-write mode.
     * It is read/write-safe only within synchronized-locks on
     * this.
     */
    private boolean write;

    /**
     * Creates the object from a buffer written by toBytes().
     *
     * @param owner the owning cache
     * @param buf   deserialized bytes
     */
    public LargeCacheFile(FileCache2 owner, ByteBuffer buf) {
        super(owner, buf);
        // The field order must match toBytes(): layout, then block map, then the present count.
        layout = (BlockLayout) AbstractRecord2.deserialize(buf);
        blockMap = CompactBitSet.read(buf);
        blocksPresent = buf.getInt();
    }

    public LargeCacheFile(FileCache2 owner, HashKey key, FragmentationParameters fragparms, long fileSize) {
        super(owner, key, fileSize);
        assert fileSize > 0L : key + ", " + fragparms + ", " + fileSize;
        layout = new BlockLayout(fileSize, fragparms.getNumberOfBlocks(), fragparms.getBlockSize());
        blockMap = new CompactBitSet(fragparms.getNumberOfBlocks());
        blocksPresent = 0;
        // Flag 16 marks the entry as already checked, so validate2() skips new entries.
        setFlag((byte) 16, true);
    }

// -------------------------------------------------------------
// Public implementations of abstract LocalFile methods.
// -------------------------------------------------------------

    /**
     * Verifies the content against this entry's own hash.
     */
    @Override
    public void verify(ProgressMonitor progress)
            throws IOException, TaskAbortException,
            FileNotHereException, ContentMismatchException {
        verify(progress, null);
    }

    /**
     * Reads all blocks and checks their hash against filehash,
     * or against this entry's key if filehash is null.
     */
    public void verify(ProgressMonitor progress, HashKey filehash)
            throws IOException, TaskAbortException,
            FileNotHereException, ContentMismatchException {
        HashKey resultHash;

        if (!isComplete()) {
            throw new FileNotHereException(getPath(null));
        }
        if (filehash == null) {
            filehash = getKey();
        }
        // Opened read-only and always closed, even when a read fails.
        open(false);
        try {
            byte[] buf = new byte[getBlockSize()];
            MessageDigester hasher = new MessageDigester(ConstantTable.secondTable);

            try {

                int block = 0;
                while (block < layout.getBlockCount()) {
                    int rdAmt = readBlock(block, buf);
                    hasher.update(buf, 0, rdAmt);
                    if (progress != null) {
                        progress.worked(rdAmt);
                    }
                    block++;
                }

                resultHash = hasher.digest20();
            } finally {
                hasher.dispose();
            }
        } finally {
            close();
        }
        if (!filehash.equals(resultHash)) {
            throw new ContentMismatchException(resultHash, filehash);
        }
    }

    /**
     * A one-time migration for entries that lack flag 16 and have no blocks marked. If a file of
     * the expected length hashes to the key, every block is marked present. Whatever the outcome,
     * the flag is set and saved, so the check never runs twice.
     */
    public synchronized void validate2() throws IOException {
        if (!hasFlag((byte) 16) && blocksPresent == 0) {
            File lf = getFile();
            if (lf.exists() && layout.getLength() == lf.length()) {
                try {
                    MessageDigester hasher = new MessageDigester(ConstantTable.secondTable);
                    try {
                        hasher.updateFromStream(new FileInputStream(lf), lf.length(), null);
                        if (hasher.digest20().equals(getKey())) {
                            blocksPresent = blockMap.size();
                            for (int ii = 0; ii < blockMap.size(); ii++) {
                                blockMap.set(ii);
                            }
                        }
                    } finally {
                        hasher.dispose();
                    }
                } catch (TaskAbortException e) {
                } catch (FileNotFoundException e) {
                }
            }
            setFlag((byte) 16, true);
            save();
        }
    }


    @Override
    public synchronized void setContent(ExternalFileData ext, ContentBuffer content, boolean complete)
            throws IOException {
        super.setContent(ext, content, complete);
        // A partial update to an entry that already has every block discards the new temp file.
        // Otherwise the file replaces the data, and all blocks are marked present.
        if (!complete && blocksPresent >= blockMap.size()) {
            content.getFile().delete();
        } else {
            replaceFile(content.getFile());
            blocksPresent = blockMap.size();
            for (int i = 0; i < blocksPresent; i++) {
                blockMap.set(i);
            }
        }
    }

    public synchronized void replaceFile(File d)
            throws IOException {
        // The handle is closed before the rename, and reopened in the old mode afterwards if the
        // entry is still open, even when the rename fails.
        if (raf != null) {
            raf.close();
        }
        File f = getFile();
        try {
            f.delete();
            if (!d.renameTo(f)) {
                throw new IOException("Could not rename "
                        + d.getAbsolutePath()
                        + " to " + f);
            }
        } finally {
            if (isOpen()) {
                raf = new RandomAccessFile(f, write ? "rw" : "r");
            }
        }
    }

    /**
     * True if and only if all the blocks for a file are present.
     */
    @Override
    public boolean hasContent() {
        return blockMap.size() == blocksPresent;
    }

    @Override
    public long getCompletedSize() {
        return getFile().length();
    }

    /**
     * True if the file is complete or the block holding the
     * given position is present.
     */
    @Override
    public boolean isReady(long position) {
        if (super.isComplete()) {
            return true;
        }
        int block = layout.blockIndexOf(position);
        return blockMap.isSet(block);
    }

    public CompactBitSet getBlockMap() {
        // Returns a copy, so callers can't change the persistent map.
        return blockMap.copy();
    }

// -------------------------------------------------------------
// Overriding open/close
// -------------------------------------------------------------

    /**
     * In addition to opening the data, this opens the access
     * file and allocates the read buffer.
     */
    @Override
    protected synchronized void openFileData(boolean write) throws IOException {
        super.openFileData(write);
        openFile(write);
        readBuffer = new BlockBuffer(BUFFER_SIZE);
    }

    /**
     * Reopens the access file in read-write mode unless it
     * already is writable.
     */
    @Override
    protected synchronized void onReopen() throws IOException {
        // raf is replaced only when it wasn't already writable, so repeated reopen calls are
        // harmless.
        if (!write) {
            if (raf != null) {
                raf.close();
            }
            raf = new RandomAccessFile(getFile(), "rw");

            // An empty file holds no blocks.
            if (raf.length() == 0) {
                reset();
            }
            write = true;
        }
    }

    /**
     * Opens the access file. Opens it in writable mode if
     * write is true, otherwise uses read-only mode.
     */
    private void openFile(boolean write) throws IOException {
        File lf = getFile();
        if (write) {
            onReopen();
        } else {
            try {
                raf = new RandomAccessFile(lf, "r");
                if (raf.length() == 0) {
                    reset();
                }
            } catch (FileNotFoundException e) {
                // A missing file means no block can be present.
                reset();
            }
        }
    }

    /**
     * Marks all blocks as missing.
     */
    private void reset() {
        // The bitmap is replaced only if something was marked, which keeps resets of an empty map
        // cheap.
        if (blocksPresent > 0) {
            blocksPresent = 0;
            blockMap = new CompactBitSet(layout.getBlockCount());
        }
    }

    /**
     * Closes all file handles.
     */
    @Override
    protected synchronized void dispose() throws IOException {
        try {
            super.dispose();
            flushWriteBuffer();
            if (raf != null) {
                raf.close();
            }
        } finally {
            // The finally block clears every handle even if the flush or close throws, so a later
            // open starts fresh.
            assert !isOpen();
            write = false;
            readBuffer = null;
            writeBuffer = null;
            raf = null;
        }
    }

    /**
     * Flushes the write buffer if necessary.
     */
    private synchronized void flushWriteBuffer() throws IOException {
        if (writeBuffer != null && writeBuffer.pos > 0) {
            writeBuffered();
        }
    }

    /**
     * Saving the file requires flushing all buffers.
     */
    @Override
    public synchronized void save() {
        // Buffered blocks must reach disk before the record that marks them is saved.
        try {
            flushWriteBuffer();
            super.save();
        } catch (IOException e) {
            throw new LinkedRuntimeException(e);
        }
    }
// -------------------------------------------------------------
// Private read/write helper methods
// -------------------------------------------------------------

    /**
     * Writes all buffered blocks to disk.
     */
    private synchronized void writeBuffered() throws IOException {
        int[] blocks = writeBuffer.blockIndexes;
        byte[][] data = writeBuffer.data;
        for (int i = 0; i < writeBuffer.pos; i++) {
            writeBlock(blocks[i], data[i]);
        }
        // Sync to disk.
        raf.getFD().sync();
        writeBuffer.clear();
    }

    /**
     * Writes a block to disk.
     */
    private void writeBlock(int block, byte[] data) throws IOException {
        assert blocksPresent <= blockMap.size();
        raf.seek(layout.getBlockStart(block));
        int length = layout.getBlockLengthAt(block);
        raf.write(data, 0, length);
    }

    public int getBlockSize() {
        return layout.getBlockSize();
    }

    public long getExpectedLength() {
        return layout.getLength();
    }

    @Override
    public long getRemaining(long position) {
        // With external data present, the reply comes from it. Otherwise the run of contiguous
        // present blocks is counted. For example, with a block size of 1000, position 2500 in
        // block 2, and blocks 3 and 4 present, the result is 500 + 2*1000 = 2500.
        if (checkFileDataPresent()) {
            return getFileData().getRemaining(position);
        } else {
            int block = layout.blockIndexOf(position);
            CompactBitSet blockMap = getBlockMap();
            if (!blockMap.isSet(block)) {
                return 0L;
            } else {
                int n = block + 1;
                long count = 0;
                while (n < blockMap.size() && blockMap.isSet(n++))
                    count++;
                long blockSize = getBlockSize();
                long bpos = position % blockSize;
                return blockSize - bpos + count * blockSize;
            }
        }
    }

    @Override
    @SneakyThrows
    public synchronized int readData(VersionedKey key, byte[] b, long position, int offset, int length) {
        assert isOpen();
        // Reads with a null key, or with external data present, are delegated to the parent class.
        if (checkFileDataPresent() || key == null) {
            return super.readData(key, b, position, offset, length);
        }
        int block = layout.blockIndexOf(position);
        byte[] content = readBuffer.getBlock(block);
        if (content == null) {
            content = new byte[layout.getBlockLengthAt(block)];
            int rdAmt = readBlock(block, content);
            // A short read returns 0 instead of partial data.
            if (rdAmt < 0 || rdAmt < content.length) {
                return 0;
            }
            // Only the last partial block carries padding and needs a buffer decrypt. Full blocks
            // use a raw per-block decrypt.
            if (layout.isLastBlock(block) && layout.hasPartialBlock()) {
                try {
                    content = BufferCodec.readRemaining(key.decryptBuffer(ByteBuffer.wrap(content),
                            new int[]{block}));
                } catch (WrappedException3 ex) {
                    String msg = "Padding: "
                            + getKey() + ", " + b.length + ", " + position + ", " + offset + ", " + length + ", " + content.length + ", " + layout + ", " + block;
                    IOException ioEx = new IOException(msg);
                    ioEx.initCause(ex);
                    log.error("Bad padding in BigLocalFile", ioEx);
                    throw ioEx;
                }
            } else {
                ByteBuffer out = ByteBuffer.allocate(content.length);
                key.decryptRaw(ByteBuffer.wrap(content), out, block);
                content = out.array();
            }
            // Up to BUFFER_SIZE decrypted blocks are cached. When the buffer is full, it is
            // emptied before the next block is added.
            readBuffer.addBlock(block, content, true);
        }
        int blockPosition = layout.offsetInBlock(position);
        // Copies at most to the end of the block, so the caller may get fewer bytes than it asked
        // for and must loop.
        int copyLength = Math.min(content.length - blockPosition, length);
        assert b.length - offset >= length;
        try {
            System.arraycopy(content, blockPosition, b, offset, copyLength);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new LinkedRuntimeException("Index: " + (content.length) + ", " + blockPosition + ", " + b.length + ", " + offset + ", " + copyLength + " - " + length + ", " + position, e);
        }
        return copyLength;
    }

    @Override
    protected int readContent(byte[] b, long position, int offset, int length) {
        int block = layout.blockIndexOf(position);
        byte[] content = new byte[layout.getBlockLengthAt(block)];
        int rdAmt = readBlock(block, content);
        if (rdAmt < 0 || rdAmt < content.length) {
            return 0;
        }
        int blockPosition = layout.offsetInBlock(position);
        int copyLength = Math.min(content.length - blockPosition, length);
        assert b.length - offset >= length;
        try {
            System.arraycopy(content, blockPosition, b, offset, copyLength);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new LinkedRuntimeException("Index: " + (content.length) + ", " + blockPosition + ", " + b.length + ", " + offset + ", " + copyLength + " - " + length + ", " + position, e);
        }
        return copyLength;

    }

    /**
     * Reads the given block into b, from the write buffer, the
     * access file or the external file data.
     */
    @SneakyThrows
    public synchronized int readBlock(int block, byte[] b) {
        assert isOpen();
        int size = layout.getBlockLengthAt(block);
        // b must be a full block, except for the last block, which may be shorter.
        assert size == b.length || layout.isLastBlock(block);
        // Blocks waiting in the write buffer take priority over the copy on disk.
        if (writeBuffer != null) {
            byte[] content = writeBuffer.getBlock(block);
            if (content != null) {
                System.arraycopy(content, 0, b, 0, size);
                return size;
            }
        }
        long offset = layout.getBlockStart(block);
        if (blockMap.isSet(block)) {
            try {
                assert size <= b.length : size + " " + this;
                raf.seek(offset);
                raf.readFully(b, 0, size);
            } catch (IndexOutOfBoundsException e) {
                throw (IndexOutOfBoundsException) new IndexOutOfBoundsException(block + ", " + b.length + ", " + size + ", " + raf.length() + ", " + offset + ", " + this).initCause(e);
            } catch (EOFException e) {
                // A block that is marked present but lies past the end of the file gets unmarked
                // before the EOF error propagates.
                blockMap.flipBit(block);
                blocksPresent--;
                throw e;
            }
        } else {
            // A missing block is produced by encrypting the matching range of the external file,
            // so callers get the same bytes the data file would hold.
            if (!checkFileDataPresent()) {
                throw new FileNotFoundException(getFile().toString() + ", req block: " + block + ", present: " + blockMap + ", external: " + checkFileDataPresent());
            }
            ExternalFileData fileData = getFileData();
            byte[] content = new byte[layout.getSizeOfBlock(block)];
            fileData.readFullyAt(content, offset, 0, content.length);
            ByteBuffer in = ByteBuffer.wrap(content);
            ByteBuffer out = ByteBuffer.wrap(b);
            if (layout.isLastBlock(block) && layout.hasPartialBlock()) {
                fileData.getTransform().encrypt(in, out, new int[]{block});
            } else {
                fileData.getTransform().encryptRaw(in, out, block);
            }
            out.flip();
            assert size == out.remaining();
        }

        return size;
    }

    /**
     * The file holding this entry's blocks in the cache's
     * large-file directory.
     */
    public File getFile() {
        return new File(cache.getLargeDir(), getKey().toString());
    }

    @Override
    protected boolean isNewContent() {
        return !getFile().exists();
    }

    @Override
    public double getProgress() {
        if (super.isComplete()) {
            return 1.0;
        } else {
            // The fraction of blocks present, for example 3 of 12 gives 0.25. It reports 1.0 once
            // the entry is complete.
            return (double) blocksPresent / (double) blockMap.size();
        }
    }

// -------------------------------------------------------------
// Validation
// -------------------------------------------------------------

    /**
     * Removes the data file (but not the record itself)
     * and clears the block map.
     */
    @Override
    public void validate() throws CacheException {
        super.validate();
        File f = getFile();
        if (!f.delete()) {
            // If the delete fails, the file is removed at exit instead. The block map is cleared
            // either way.
            f.deleteOnExit();
        }
        blocksPresent = 0;
        blockMap = new CompactBitSet(blockMap.size());
    }


//--------------------------------------------------------------
// Serialization
//--------------------------------------------------------------

    @Override
    protected byte getType() {
        // Type tag 2 identifies this subclass in serialized records.
        return 2;
    }


    @Override
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        layout.toBytes(buf);
        blockMap.toBytes(buf);
        buf.putInt(blocksPresent);
    }
}
