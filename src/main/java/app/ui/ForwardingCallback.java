/*
 * Relays each edit callback to the Archiver: modify archives the entry, and onError and onFailure
 * pass the exception on unchanged.
 */
package app.ui;

class ForwardingCallback implements Modifier {
	final Archiver listener;
	final CommentTransaction owner;
	ForwardingCallback(CommentTransaction owner, Archiver listener) {
		this.owner = owner;
		this.listener = listener;
	}
	
	@Override
	public void modify(ShareContainer entry) {
		listener.archive(entry);		
	}
	
	@Override
	public void onError(SerializableException ex) {
		listener.onError(ex);
	}
	
	@Override
	public void onFailure(ChainedIOException op) {
		listener.onFailure(op);
	}
}
