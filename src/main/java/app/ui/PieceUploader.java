package app.ui;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Posts pieces of 32 blocks over HTTP and tracks failures to rate-limit a bad host.
 */
public class PieceUploader extends AbstractPieceHandler {
	
	private static final Logger log = LoggerFactory.getLogger(PieceUploader.class);

	private final UploadControl uploadSink;

	/**
	 * Cached base URL from a redirect; cleared on any upload failure so the next call probes
	 * again.
	 */
	private String host = null;
	
	/**
	 * Number of consecutive failures to upload to the current server
	 */
	private int consecutiveFailures = 0;
	
	/**
	 * Time of the last upload attempt of this uploader.
	 */
	private long lastFailureTime = 0;
	
	private final Proxy proxy;

	public PieceUploader(UploadControl uploadSink) {
		proxy = new ProxySettings(AppManager.getApplicationInfo()).toProxy();
		this.uploadSink = uploadSink;
	}
	
	@Override
	public void handle(CancellableMonitor monitor, OwnerSlot sender, PieceHash pieceId, Piece piece, Block[] _1020kBlocks, long len) throws IOException {
		HttpURLConnection connection = postPiece(pieceId, _1020kBlocks, len, monitor, listener);
		checkResponse(connection);
	}

	
	/**
	 * Post a piece's blocks to the upload server.
	 */
	public HttpURLConnection postPiece(PieceHash pieceId, Block[] blocks, long len, CancellableMonitor monitor, TrafficListener listener) throws IOException {

		try {
			assert blocks.length == 32 : blocks.length;
			// Set on every attempt, not just failures, so the 10-minute window in isHostAvailable
			// starts at the last try.
			lastFailureTime = Clock.milliTime();
			// 28 bytes hold the piece id plus an 8-byte length; a longer id would overflow.
			ByteBuffer buf = ByteBuffer.allocate(32 - 4);
			pieceId.toBytes(buf);
			buf.putLong(len);
			buf.flip();

			URL url = findUploadUrl("/pieceupload/" + ByteEncoder.encode(WireCodec.readRemaining(buf)));
			
			log.info("sending piece " + pieceId + " to " + url);
			
			return postToUrl(url, blocks, monitor, listener);
		} catch (IOException e) {
			consecutiveFailures++;
			String message = "Failed to upload piece " + pieceId + " to host: " + (host == null ? "not set" : host + ", consecutive failures = " + consecutiveFailures);
			// Forgetting the host forces findUploadUrl to probe the base URLs again.
			host = null;
			throw (IOException) new IOException(message).initCause(e);
		}
		
		
	}
	
	public void markHostBlocked() {
		// One call alone reaches the threshold of 3, marking the host unavailable until the window
		// expires.
		consecutiveFailures+=3;
	}
	
	/**
	 * Returns whether this uploader is operational.  After 3 failed
	 * requests, uploader will indicate it is not operational for 10
	 * minutes.  Successful upload resets count.
	 */
	public boolean isHostAvailable() {
		// 600000 ms = 10 minutes since the last attempt clears the count.
		if (Clock.milliTime() - lastFailureTime > 1000 * 60 * 10) {
			consecutiveFailures = 0;
		}
		return consecutiveFailures < 3;
	}

	private HttpURLConnection postToUrl(URL url, Block[] blocks, CancellableMonitor monitor, TrafficListener listener) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy);
		
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(600000);
		connection.setDoOutput(true);
		// Fixed-length streaming needs the exact body size up front; it must match the bytes
		// written below.
		connection.setFixedLengthStreamingMode(totalBodyLength(blocks));
		connection.setRequestProperty("Content-Type", "application/octet-stream");
		

		OutputStream os = connection.getOutputStream();
		boolean success = false;
		try {
		    Block b;
		    int i;
		    for (i = 0; i<blocks.length; i++) {
		        b = blocks[i];
				// A placeholder block costs one 0 byte; a real block is a 1 byte followed by its
				// data.
				if (isPlaceholder(b)) {
					os.write(0);
					if (listener != null) {
						listener.onBytesWritten(1);
					}
					continue;
				}
				os.write(1);
				uploadSink.attach(monitor);
				os.write(b.getRawData());
				os.flush();
				if (listener != null) {
					listener.onBytesWritten(1 + b.getRawData().length);
				}
				// 256 work units per block; check may abort a cancelled upload between blocks.
				monitor.worked(256);
				monitor.check();
			}
			success = true;
		} finally {
			try {
				os.close();
			} catch (IOException e) {
				log.warn("IOException while posting " + url, e);
				// Only rethrows a close failure when the body wrote fully; otherwise the body's
				// exception propagates.
				if (success) {
					// if there was an exception with body writing, that
					// takes precedence over this one
					throw e;
				}
			}
		}
		
		assert success;
		
		return connection;
	}

	public void checkResponse(HttpURLConnection connection)
			throws IOException {
		try {
			int responseCode = connection.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				// A non-200 reply counts as a failure; a 200 resets the count.
				consecutiveFailures++;
				throw new IOException("piece upload failed with " + responseCode + " : " + connection.getResponseMessage() + ", consecutive failure = " + consecutiveFailures);
			}
			
			consecutiveFailures = 0;
		} catch (IOException e) {
			throw (IOException) new IOException("url = " + connection.getURL()).initCause(e);
		}
	}
	
	/**
	 * @param blocks
	 * @return The total number of bytes on the wire when transmitting this piece.
	 */
	private static int totalBodyLength(Block[] blocks) {
		
		// one marker byte for each of the 32 blocks
		int ret = 32;
		int dataSize = 0;
		
		// plus all the blocks
		for (Block b : blocks) {
			if (!isPlaceholder(b)) {
				dataSize += 128 * 1024;
			}
		}
		
		return ret + dataSize;
	}

	private static boolean isPlaceholder(Block block) {
		// Identity check first saves an equals call for the shared empty instance.
		return block == Block.EMPTY || block.equals(Block.EMPTY);
	}

	/**
	 * Checks to see if the given path works on one of the preconfigured base urls.
	 * @return the first available URL with the given path, or IOException
	 */
	private URL findUploadUrl(String path) throws IOException {
		String host = this.host;
		try {
			if (host != null) {
				return new URL(host + path);
			}
			
			// Probes each base URL with HEAD; a 200 accepts it, a redirect containing the upload
			// path caches the new host.
			Iterator<String> itr = HttpBlockDownloader.BASE_URLS.iterator();
			boolean firstTry  = true;
			while (itr.hasNext()) {
				host = itr.next();
				URL url = new URL(host + path);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy);
				connection.setConnectTimeout(3000);
				connection.setRequestMethod("HEAD");
				connection.setInstanceFollowRedirects(false);
				int status;
				try {
					status = connection.getResponseCode();
				} catch (IOException e) {
					log.warn("failed to connect to " + host, e);
					
					// move on to the next base url as long as no server has answered yet
					if (firstTry && itr.hasNext()) {
						continue;
					}
					
					throw e;
				}
				firstTry = false;

				switch (status) {
				case HttpURLConnection.HTTP_MOVED_PERM:
				case HttpURLConnection.HTTP_MOVED_TEMP:
				case HttpURLConnection.HTTP_SEE_OTHER:
					String location = connection.getHeaderField("Location");
					assert location != null : "received redirect without Location header";
					// Requires the path after position 0, so the cached host is the part before
					// it.
					if (location.indexOf("/pieceupload/") > 0) {
						this.host = location.substring(0, location.indexOf("/pieceupload/"));
						return new URL(location);
					}
					log.warn("received invalid redirect location: " + location);
					// A redirect without the upload path moves on to the next base URL.
					break;
				case HttpURLConnection.HTTP_OK:
					return url;
				default:
					throw new IOException("unexpected http status code while testing upload url: " + status + " : " + connection.getResponseMessage() + ", url = " + url);
				}
			}
			throw new IOException("failed to find a valid upload url");

		} catch (IOException e) {
			// Reports the host last tried, which may differ from the cached one.
			throw (IOException) new IOException("host = " + host).initCause(e);
		}
	}
	
}
