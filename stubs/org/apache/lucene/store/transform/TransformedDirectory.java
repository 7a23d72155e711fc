package org.apache.lucene.store.transform;

import java.io.IOException;
import java.util.Collection;

import org.apache.lucene.store.BufferedIndexInput;
import org.apache.lucene.store.BufferedIndexOutput;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.IndexInput;
import org.apache.lucene.store.IndexOutput;
import org.apache.lucene.store.Lock;
import org.apache.lucene.store.LockFactory;

/**
 * Stand-in for the lucene-transform library (not on Maven Central): a directory that keeps its
 * files in another directory, each as a header followed by the data passed through a
 * {@link StoreDataTransformer} on writing and a {@link ReadDataTransformer} on reading. Locks and
 * file names are those of the wrapped directory.
 */
public class TransformedDirectory extends Directory {

	private final Directory nested;
	private final StoreDataTransformer storeTransformer;
	private final ReadDataTransformer readTransformer;

	public TransformedDirectory(Directory nested, StoreDataTransformer storeTransformer, ReadDataTransformer readTransformer) {
		this.nested = nested;
		this.storeTransformer = storeTransformer;
		this.readTransformer = readTransformer;
	}

	@Override
	public String[] listAll() throws IOException {
		return nested.listAll();
	}

	@Override
	public boolean fileExists(String name) throws IOException {
		return nested.fileExists(name);
	}

	@Override
	public long fileModified(String name) throws IOException {
		return nested.fileModified(name);
	}

	@Override
	@Deprecated
	public void touchFile(String name) throws IOException {
		nested.touchFile(name);
	}

	@Override
	public void deleteFile(String name) throws IOException {
		nested.deleteFile(name);
	}

	@Override
	public long fileLength(String name) throws IOException {
		return Math.max(0L, nested.fileLength(name) - readTransformer.getHeaderLength());
	}

	@Override
	public IndexOutput createOutput(String name) throws IOException {
		return new TransformedOutput(nested.createOutput(name), storeTransformer);
	}

	@Override
	public IndexInput openInput(String name) throws IOException {
		return new TransformedInput(name, nested.openInput(name), readTransformer);
	}

	@Override
	public IndexInput openInput(String name, int bufferSize) throws IOException {
		return new TransformedInput(name, nested.openInput(name, bufferSize), readTransformer);
	}

	@Override
	public void sync(Collection<String> names) throws IOException {
		nested.sync(names);
	}

	@Override
	public Lock makeLock(String name) {
		return nested.makeLock(name);
	}

	@Override
	public void clearLock(String name) throws IOException {
		nested.clearLock(name);
	}

	@Override
	public void setLockFactory(LockFactory lockFactory) throws IOException {
		nested.setLockFactory(lockFactory);
	}

	@Override
	public LockFactory getLockFactory() {
		return nested.getLockFactory();
	}

	@Override
	public String getLockID() {
		return nested.getLockID();
	}

	@Override
	public void close() throws IOException {
		nested.close();
	}

	@Override
	public String toString() {
		return "TransformedDirectory(" + nested + ")";
	}

	/** Writes the header, then the transformed data. */
	private static final class TransformedOutput extends BufferedIndexOutput {
		private final IndexOutput out;
		private final StoreDataTransformer transformer;
		private final byte[] header;

		TransformedOutput(IndexOutput out, StoreDataTransformer transformer) throws IOException {
			this.out = out;
			this.transformer = transformer;
			this.header = new byte[transformer.getHeaderLength()];
			transformer.initHeader(header);
			out.writeBytes(header, header.length);
		}

		@Override
		protected void flushBuffer(byte[] b, int offset, int len) throws IOException {
			long position = out.getFilePointer() - header.length;
			byte[] data = new byte[len];
			System.arraycopy(b, offset, data, 0, len);
			transformer.transform(header, position, data, 0, len);
			out.writeBytes(data, len);
		}

		@Override
		public void flush() throws IOException {
			super.flush();
			out.flush();
		}

		@Override
		public void seek(long pos) throws IOException {
			super.seek(pos);
			out.seek(pos + header.length);
		}

		@Override
		public long length() throws IOException {
			return Math.max(out.length() - header.length, getFilePointer());
		}

		@Override
		public void close() throws IOException {
			try {
				super.close();
			} finally {
				out.close();
			}
		}
	}

	/** Reads the header, then the data transformed back. */
	private static final class TransformedInput extends BufferedIndexInput {
		private IndexInput in;
		private final ReadDataTransformer transformer;
		private final byte[] header;
		private final long length;

		TransformedInput(String name, IndexInput in, ReadDataTransformer transformer) throws IOException {
			super("TransformedInput(" + name + ")");
			this.in = in;
			this.transformer = transformer;
			this.header = new byte[transformer.getHeaderLength()];
			in.seek(0);
			in.readBytes(header, 0, header.length);
			this.length = in.length() - header.length;
		}

		@Override
		protected void readInternal(byte[] b, int offset, int len) throws IOException {
			long position = getFilePointer();
			in.seek(position + header.length);
			in.readBytes(b, offset, len);
			transformer.transform(header, position, b, offset, len);
		}

		@Override
		protected void seekInternal(long pos) {
			// readInternal seeks the wrapped input itself
		}

		@Override
		public long length() {
			return length;
		}

		@Override
		public void close() throws IOException {
			in.close();
		}

		@Override
		public Object clone() {
			TransformedInput clone = (TransformedInput) super.clone();
			clone.in = (IndexInput) in.clone();
			return clone;
		}
	}
}
