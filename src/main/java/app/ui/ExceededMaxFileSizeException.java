/*
 * Rejects files over a fixed limit of 100 times 1024 cubed bytes; a file of exactly that size
 * passes. The message shows the limit in whole 1024-cubed units, which is 100.
 */
package app.ui;

public class ExceededMaxFileSizeException extends Exception {

	public ExceededMaxFileSizeException(String name, long maxSize) {
		super(Messages.getString("AddFileTransaction.ExceededMaxFileSize", name, maxSize/1024/1024/1024));
	}
	
	public static void check(String name, long size) throws ExceededMaxFileSizeException {
		long max;
		max=100*1024*1024*1024L;
		checkLimit(name, size, max);
	}

	private static void checkLimit(String name, long size, long max) throws ExceededMaxFileSizeException {
		if (size>max)
			throw new ExceededMaxFileSizeException(name, max);
	}	
}
