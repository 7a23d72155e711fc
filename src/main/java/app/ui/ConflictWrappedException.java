/*
 * Subtype of WrappedException2 created without a cause; adds no state.
 */
package app.ui;

public class ConflictWrappedException extends WrappedException2 {

	public ConflictWrappedException() {
	}

}
