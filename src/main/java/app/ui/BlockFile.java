/*
 * Defines byte-level access to a block file. Data moves through ByteBuffers read or written at a
 * given position, alongside open, close, flush and truncate; writes can fail with
 * CacheFullException and flush with TimeoutException.
 */
package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeoutException;

public interface BlockFile extends Viewer {

	public boolean isValid();
	
	public void open() throws IOException, ServiceException2;

	public void close() throws IOException;

	public int read(ByteBuffer buffer, long position, int length) throws IOException, InterruptedException;

	public int write(ByteBuffer buffer, long position) throws IOException, InterruptedException, CacheFullException;

	public void flush() throws IOException, InterruptedException, TimeoutException;

	public void truncate(long size) throws IOException, InterruptedException;
}
