/*
 * Waits for an element requested asynchronously, then observes it as a FileItem through a new
 * ChildObserver built from this listener. Updates are ignored, and errors go to the observer's
 * onFailure.
 */
package app.ui;

class ChildListener implements ElementListener {

	final ElementObserver observer;
	final FileItem container;

	ChildListener(FileItem container, ElementObserver observer) {
		this.container = container;
		this.observer = observer;
	}

	@Override
	public void onElementReady(Element2 element) {
		ChildObserver childObserver = new ChildObserver(this);
		((FileItem)element).observe(childObserver);
	}

	@Override
	public void onElementUpdated(Element2 element) {
	}

	@Override
	public void onError(ElementException cause) {
		observer.onFailure(cause);		
	}
}
