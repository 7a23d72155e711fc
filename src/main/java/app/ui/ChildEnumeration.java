/*
 * Hands out a folder's children one SyncItem at a time; hasMoreElements reports whether another
 * remains.
 */
package app.ui;

public interface ChildEnumeration {

	public abstract boolean hasMoreElements() ;

	public abstract SyncItem nextItem() throws FileException, SyncIOException;

}
