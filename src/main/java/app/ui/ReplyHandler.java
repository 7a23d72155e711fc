/*
 * Callback that takes a Blob via storeResult; BlockingReply implements it to release a waiting
 * caller.
 */
package app.ui;

public interface ReplyHandler extends ByteSink {

	public void storeResult(Blob blob);
	
}
