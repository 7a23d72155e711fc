package app.ui;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.lanladex.loader2.service.IApplicationInfo;

/**
 * Fetches single blocks of one blob over HTTP from the piece servers named in the settings.
 * The answer mirrors the upload body: a 0 byte for an empty block, or a 1 byte and the block data.
 */
public class HttpBlockDownloader {

	private static final Logger log = LoggerFactory.getLogger(HttpBlockDownloader.class);

	/** Base URLs (scheme and host) of the piece servers, in the order they are tried. */
	public static final List<String> BASE_URLS = Collections.unmodifiableList(loadBaseUrls());

	private final BlobId id;

	public HttpBlockDownloader(BlobId id) {
		this.id = id;
	}

	private static List<String> loadBaseUrls() {
		List<String> urls = new ArrayList<String>();
		IApplicationInfo info = AppManager.getApplicationInfo();
		if (info != null) {
			for (ServerAddress address : new ServerAddressResolver(info).resolveAny(ServerType.PIECE)) {
				urls.add("http://" + address.getAddressString());
			}
		}
		return urls;
	}

	public Block downloadBlock(int index) throws IOException {
		ByteBuffer buf = ByteBuffer.allocate(1024);
		id.toBytes(buf);
		buf.flip();
		String path = "/blockdownload/" + ByteEncoder.encode(WireCodec.readRemaining(buf)) + "/" + index;
		IOException failure = new IOException("no piece server configured");
		for (String host : BASE_URLS) {
			try {
				return fetch(new URL(host + path));
			} catch (IOException e) {
				log.warn("failed to download block " + index + " of " + id + " from " + host, e);
				failure = e;
			}
		}
		throw failure;
	}

	private Block fetch(URL url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(600000);
		try {
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			InputStream in = connection.getInputStream();
			try {
				int kind = in.read();
				if (kind == 0) {
					return Block.EMPTY;
				}
				if (kind != 1) {
					throw new IOException("bad block answer " + kind + " from " + url);
				}
				byte[] data = new byte[131072];
				new DataInputStream(in).readFully(data);
				return new Block(data);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
