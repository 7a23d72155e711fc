package app.ui;

/**
 * Ends the run when the data path cannot be used; a run that saved a new data path first ends
 * with a restart.
 */
public class DataPathException extends SilentLinkedException {

	public DataPathException(boolean restart) {
		super(restart);
	}
}
