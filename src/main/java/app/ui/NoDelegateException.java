/*
 * Checked exception whose message names the class lacking a registered delegate.
 */
package app.ui;

public class NoDelegateException extends Exception {

	public NoDelegateException( final Class< ? > panel ){
		super( panel + " has no delegate !" );
	}
}
