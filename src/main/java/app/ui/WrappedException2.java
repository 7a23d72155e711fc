/*
 * Checked exception, optionally built around a cause, with no extra state.
 */
package app.ui;

public class WrappedException2 extends Exception{

	public WrappedException2(){
	}

	public WrappedException2(Throwable cause){
		super(cause);
	}
}
