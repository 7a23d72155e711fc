package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Random-access file read and written at absolute positions through byte buffers.
 */
public interface BlockFile extends Viewer {

	public boolean isValid();
	
	public void open() throws IOException;

	public void close() throws IOException;

	public int read(ByteBuffer buffer, long position, int length) throws IOException;

	public int write(ByteBuffer buffer, long position) throws IOException;

	public void flush() throws IOException;

	public void truncate(long size) throws IOException;
}
