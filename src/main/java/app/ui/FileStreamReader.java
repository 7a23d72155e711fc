/*
 * Exposes a ManagedFile as an InputStream that tracks its own byte position and fetches bytes
 * through readChunked at a fixed priority. The constructor opens the file, and close closes it
 * again. When a read times out, both read methods check the task in slot 0 of a one-element array.
 * They keep waiting while that task is still running and otherwise throw an IOException. An
 * interrupt is turned into an InterruptedIOException.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeoutException;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileStreamReader extends InputStream {

    private ManagedFile file;

    private long pos;

    /**
     * A single-slot array; only tasks[0] is ever inspected, as the current task.
     */
    private Task3[] tasks;

    /**
     * Consulted only by the single-byte read; the bulk read uses a failure counter instead.
     */
    private boolean retry;

    private Priority priority;

    private static final Logger log = LoggerFactory.getLogger(FileStreamReader.class);


    public FileStreamReader(ManagedFile file, boolean retry) throws IOException {
        this(file, Priority.DEFAULT, retry);
    }

    public FileStreamReader(ManagedFile file, Priority priority, boolean retry) throws IOException {
        this.file = file;
        // The file is opened here, so every constructed reader needs close to release it.
        file.open();
        this.pos = 0;
        tasks = new Task3[1];
        this.priority = priority;
        this.retry = retry;
    }

    /**
     * Lets this override of read() throw the checked IOException without declaring it.
     */
    @SneakyThrows
    public int read() {
        try {
            do {
                try {
                    if (pos < file.length()) {
                        byte[] buf = new byte[1];
                        int b = file.readChunked(tasks, buf, 0, 1, pos, priority);
                        assert b >= 0 : b;
                        pos++;
                        // The mask maps the byte into 0..255, so a 0xFF byte is not mistaken for
                        // end of stream (-1).
                        return buf[0] & 0xff;
                    } else {
                        return -1;
                    }
                } catch (TimeoutException e) {
                    Task3 tastik = tasks[0];
                    // With no task, or a task already complete, nothing more will arrive and the
                    // timeout is final.
                    if (tastik == null || tastik.getStatus().isComplete()) {
                        throw (IOException) new IOException(e.getMessage()).initCause(e);
                    } else {
                        // Without retry, a task stopped with FORCED_BECAUSE_OFFLINE fails at once.
                        // Otherwise this loop waits with no upper bound on timeouts.
                        if (!retry && tastik.getStatus().getResult() == StopReason.FORCED_BECAUSE_OFFLINE) {
                            throw (IOException) new IOException(e.getMessage()).initCause(e);
                        }
                        continue; // just retry
                    }
                }
            } while (true);
        } catch (InterruptedException e) {
            final InterruptedIOException ex = new InterruptedIOException();
            ex.initCause(e);
            // When verboseFlag is set, the interrupt is logged and reported as end of stream (-1)
            // instead of being thrown.
            if (!BuildFlags.verboseFlag) {
                throw ex;
            }
            log.warn("", ex);
            return -1;
        }
    }

    public int read(byte[] buf, int off, int len) throws IOException {
        // Counts timeouts within this call only. Timeouts 1 to 3 are logged and retried, and the
        // fourth throws.
        int failures = 0;
        try {
            do {
                try {
                    if (pos >= file.length()) {
                        return -1;
                    } else {
                        int numRead = file.readChunked(tasks, buf, off, len, pos, priority);
                        // A -1 result leaves the position unchanged.
                        if (numRead != -1) {
                            pos += numRead;
                        }
                        return numRead;
                    }
                } catch (TimeoutException e) {
                    Task3 tastik = tasks[0];
                    ++failures;
                    if (tastik == null || tastik.getStatus().isComplete() || failures > 3 ) {
                        throw (IOException) new IOException(e.getMessage()).initCause(e);
                    } else {
                        log.info("Timeout while reading file (" + failures + "), waiting longer, download state: " + tastik + ", " +
                            tastik.getStateDescription() + ", urgency: " + priority + ", offset: " + off + ", length: " + len);
                    }
                }
            } while (true);
        } catch (InterruptedException e) {
            final InterruptedIOException ex = new InterruptedIOException();
            throw ex;
        }
    }

    public long skip(long skip) {
        // Moves the position only, without fetching data, and is clamped to the bytes left. For
        // example, with length 100, position 90 and skip 25, it returns 10.
        long skippable = Math.min(skip, file.length() - pos);
        pos += skippable;
        return skippable;
    }

    public int available() {
        // Remaining bytes are counted from the file length, not from data already fetched.
        return (int) (file.length() - pos);
    }

    public void close() throws IOException {
        file.close();
    }

    /**
     * Throws when the stream was not read up to the end of the file.
     */
    public void verifyComplete() throws IOException {
        long length = file.length();
        // The check relies on the position, so bytes passed over with skip count as read.
        if (pos < length) {
            throw new IOException("Read " + pos + " of " + length + " bytes of " + file);
        }
    }

    public void cancelCurrentTask() throws IOException, InterruptedException, TaskAbortException {
        // Does nothing when no task is in slot 0.
        Task3 tst = tasks[0];
        if (tst != null) {
            tst.execute(null);
        }
    }
}
