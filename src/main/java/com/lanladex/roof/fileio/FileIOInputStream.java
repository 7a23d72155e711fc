/*
 * Presents a file of the FileIO capability as an InputStream. The constructor opens a READ handle,
 * each read asks fileIO for bytes at the stream's own position, and close releases the handle with
 * close, waitForSynchronized and then destroy. The caller supplies the file size, and reads,
 * available and skip use it as the end of the stream.
 */
package com.lanladex.roof.fileio;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.exception.TimeoutException;
import com.lanladex.roof.fileio.exceptions.EndOfFileException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import app.ui.BuildFlags;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileIOInputStream extends InputStream {

    private final static Logger log = LoggerFactory.getLogger(FileIOInputStream.class);

    /**
     * Evaluates to 32 * 1024 = 32768 bytes when BuildFlags.verboseFlag is set, otherwise 100 *
     * 1024 = 102400.
     */
    public final static int MAX_READ_SIZE = (BuildFlags.verboseFlag ? 32 : 100) * 1024;

    private final IFileIO fileIO;
    private int fileHandle;
    private final int readTimeout;
    /**
     * The next byte offset to read. Reads and skip advance it, and it is sent with every read
     * because the handle keeps no position of its own here.
     */
    private long pos = 0;
    /**
     * A one-byte buffer reused by read(); the synchronized block below guards it because it is
     * shared.
     */
    private ByteBuffer buffer = ByteBuffer.allocate(1);
    /**
     * The end of the stream as given by the caller; bytes past it are never requested.
     */
    private final long fileSize;

    public FileIOInputStream(IFileIO fileIO, long fileSize, String handle, int readTimeout) throws IOException {
        this.fileIO = fileIO;
        this.fileSize = fileSize;
        this.readTimeout = readTimeout;
        try {
            // A failed open is rethrown as IOException, so construction fails and no handle is
            // kept.
            this.fileHandle = fileIO.open(handle, ModeOpen.READ);
        } catch (RoofException e) {
            throw createIOException(e);
        }
    }

    @Override
    public int read() throws IOException {
        if (pos < fileSize) {
            try {
                // probably we need one buffer per thread
                synchronized (buffer) {
                    buffer.clear();
                    fileIO.read(fileHandle, pos, 1, readTimeout, buffer);
                    if (buffer.position() > 0) {
                        pos++;
                        // Masking turns the signed byte into 0..255 as InputStream requires; a
                        // byte of -1 is returned as 255, not as end of stream.
                        return (buffer.get(0) & 0x000000ff);
                    }
                }
            } catch (EndOfFileException efe) {
                return -1;
            } catch (RoofException e) {
                throw createIOException(e);
            }
        }
        // Reached at or past fileSize, or when a read moved the buffer by no bytes.
        return -1;
    }

    @Override
    public int read(byte[] buf, int offset, int length) throws IOException {
        if(log.isDebugEnabled()) {
            log.debug(fileHandle + " read offset:" + offset + " len:" + length + " pos:" + pos + " filesize:" + fileSize);
        }
        if (pos < fileSize) {
            try {
                ByteBuffer readBuf = ByteBuffer.wrap(buf, offset, length);
                // The request is clamped to the bytes left before fileSize: with length 4096,
                // fileSize 10000 and pos 8000, only 2000 bytes are asked for.
                int toRead = (int) Math.min(length, fileSize - pos);
                fileIO.read(fileHandle, pos, toRead, readTimeout, readBuf);
                // The read fills the buffer from its position, the offset, so the count is how far
                // the position moved.
                int readIntoBuf = readBuf.position() - offset;
                pos += readIntoBuf;
                return readIntoBuf;
            } catch (EndOfFileException efe) {
                return -1;
            } catch (RoofException e) {
                log.debug("read failed " + fileHandle + " pos " + pos + " len " + length);
                throw createIOException(e);
            }
        }
        return -1;
    }

    @Override
    public void close() throws IOException {
        try {
            try {
                fileIO.close(fileHandle);
                try {
                    // Timeout 0 is passed through as is. A TimeoutException becomes an
                    // IOException, but destroy still runs through the finally.
                    fileIO.waitForSynchronized(fileHandle, 0);
                } catch (TimeoutException e) {
                    throw createIOException(e);
                }
            } finally {
                fileIO.destroy(fileHandle, 0);
            }
        } catch (RoofException e) {
            throw createIOException(e);
        }
    }

    @Override
    public int available() {
        // Computed from the caller-given size and the position only; no remote call is made.
        return (int) (fileSize - pos);
    }

    @Override
    public long skip(long n) {
        // Clamps to what is left: skipping 500 with 200 bytes left moves pos by 200 and returns
        // 200.
        long toSkip = Math.min(n, fileSize - pos);
        pos += toSkip;
        return toSkip;
    }

    private static IOException createIOException(Exception cause) {
        // Every wrapped failure gets the same message; the original exception is kept as the
        // cause.
        IOException result = new IOException("creating/reading stream failed.");
        result.initCause(cause);
        return result;
    }

}
