/*
 * Linked runtime exception that always reports a silent cause and whose thread hook does nothing.
 */
package app.ui;

public class SilentLinkedException extends LinkedRuntimeException {

	public SilentLinkedException(boolean silent){
		setSilent(silent);
	}

	@Override
	public boolean hasSilentCause(){
		return true;
	}

	@Override
	protected void attachThread(Thread t) {
		// empty
	}

}
