/*
 * Turns ElementListener callbacks into an AsyncResult. An error sets its exception, and both an
 * update and a ready element set its value.
 */
package app.ui;

class FutureResponseCallback implements ElementListener {
	final AsyncResult future;
	final RequestHelper helper;
	
	FutureResponseCallback(RequestHelper helper, AsyncResult future) {
		this.helper = helper;
		this.future = future;
	}
	
	@Override
	public void onError(ElementException e) {
		future.setException(e);
	}
	
	@Override
	public void onElementUpdated(Element2 element) {
		future.setValue(element);
	}
	
	@Override
	public void onElementReady(Element2 peer) {
		future.setValue(peer);
	}
}
