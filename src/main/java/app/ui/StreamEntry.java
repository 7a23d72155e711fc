package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * A stream source over an already open stream, with the name and length given for it.
 */
public class StreamEntry implements StreamSource {

	private final InputStream stream;
	private final String name;
	private final long length;

	public StreamEntry(InputStream stream, String name, long length) {
		this.stream = stream;
		this.name = name;
		this.length = length;
	}

	@Override
	public InputStream getStream() {
		return stream;
	}

	@Override
	public long getLength() {
		return length;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void close() throws IOException {
		stream.close();
	}
}
