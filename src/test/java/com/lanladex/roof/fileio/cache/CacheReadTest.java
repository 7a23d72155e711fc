package com.lanladex.roof.fileio.cache;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.fileio.exceptions.EndOfFileException;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import app.ui.ExecutorHelper;
import app.ui.FutureUtils;

import org.junit.jupiter.api.Test;

/**
 * The cached reads of a file on plain reads of the file below them.
 */
class CacheReadTest {

	/** A file of ten bytes, all zero, read by the blocking and by the asynchronous call. */
	static IFileIO tenBytes() {
		return (IFileIO) Proxy.newProxyInstance(IFileIO.class.getClassLoader(), new Class<?>[] { IFileIO.class },
				(proxy, method, args) -> {
					long offset = (Long) args[1];
					if (method.getName().equals("read_async")) {
						return offset >= 10 ? FutureUtils.immediateFailure(new EndOfFileException())
								: FutureUtils.immediateResult(ByteBuffer.wrap(new byte[(int) (10 - offset)]));
					}
					if (offset >= 10) {
						throw new EndOfFileException();
					}
					ByteBuffer buffer = (ByteBuffer) args[4];
					buffer.put(new byte[(int) Math.min(10 - offset, buffer.remaining())]);
					return null;
				});
	}

	@Test
	void aReadPastTheDataOfTheLastBlockIsTheEndOfTheFile() {
		FileCache cache = new FileCache(tenBytes(), "item", new EntryPool(2));
		assertThrows(EndOfFileException.class, () -> cache.read(1, 20, 5, 0, ByteBuffer.allocate(5)));
		AsyncCache async = new AsyncCache(tenBytes(), "item", new AsyncEntryPool(20), ExecutorHelper.directExecutor());
		assertThrows(EndOfFileException.class,
				() -> async.readAsync(1, 20, 5, 0, ByteBuffer.allocate(5)).checkedGet(5, TimeUnit.SECONDS));
	}
}
