/*
 * Checked exception with a localized message that keeps the two sizes given to its constructor;
 * getMaxSize returns the one passed as cacheSize.
 */
package app.ui;

public class CacheFullException extends Exception {


	private long currentSize;

	private long size;


	public CacheFullException(long maxCacheSize, long cacheSize) {
		super(Messages.getString("CacheFullException.Text")); //$NON-NLS-1$
		this.currentSize = maxCacheSize;
		this.size = cacheSize;
	}

	public long getMaxSize(){
		return size;
	}

}
