package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * InputStream over the content of a source, read in chunks with a timeout.
 */
public class DownloadInputStream extends InputStream {
	private static final Logger log = LoggerFactory.getLogger(DownloadInputStream.class);

	private final ContentBase source;
	private final VersionedKey fileInfo;
	private final int timeoutMillis;
	private final KeyPair retryPolicy;
	private long pos;

	public DownloadInputStream(ContentBase source, VersionedKey fileInfo, KeyPair retryPolicy) throws IOException {
		this(source, fileInfo, 60000, retryPolicy);
	}

	public DownloadInputStream(ContentBase source, VersionedKey fileInfo, int timeoutMillis, KeyPair retryPolicy) throws IOException {
		this.source = source;
		this.fileInfo = fileInfo;
		this.retryPolicy = retryPolicy != null ? retryPolicy : Task3.HIDDEN_GROUP;
		this.source.open();
		this.pos = 0;
		this.timeoutMillis = timeoutMillis;
	}

	@Override
	public int read() throws IOException {
		// Reads one byte through the array form and masks it to 0..255, so byte -1 returns 255
		// rather than end of stream.
		if (pos < this.length()) {
			byte[] b = new byte[1];
			read(b);
			return b[0] & 255;
		} else {
			return -1;
		}
	}

	public long length() {
		if (fileInfo == null) {
			return source.getRawLength();
		} else {
			return source.getDescriptor().getSize();
		}
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		while (true) {
			Task3[] out = new Task3[1];
			try {
				final long tot = length();
				if (pos >= tot) {
					return -1;
				}
				// Caps the request at what remains: with length 100, pos 90 and len 50, only 10
				// bytes are asked for.
				int read = (int) Math.min(tot - pos, len);
				int n = source.readInto(out, this.retryPolicy, fileInfo, b, pos, off, read, timeoutMillis, Priority.DEFAULT);
				if (n != -1) {
					pos += n;
				}
				return n;
			} catch (TimeoutException e) {
				// A download that has not completed yet gets more time
				Task3 msg = out[0];
				if (msg != null && !msg.getStatus().isComplete()) {
					log.info("Timeout while reading file, waiting longer, download state: {}, {}", msg, msg.getStateDescription());
					continue;
				}
				// Any other timeout becomes an IOException with the original as cause.
				throw (IOException) new IOException(e.getMessage()).initCause(e);
			} catch (InterruptedException e) {
				throw new InterruptedIOException();
			}
		}
	}

	@Override
	public long skip(long n) {
		// Clamps to the bytes left, so skipping 50 with 10 remaining moves pos by 10 and returns
		// 10.
		n = Math.min(n, length() - pos);
		this.pos += n;
		return n;
	}

	@Override
	public int available() {
		return (int) (length() - pos);
	}

	@Override
	public void close() throws IOException {
		source.close();
	}
}
