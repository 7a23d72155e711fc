/*
 * Repeats a failed page request with the remembered page's cursor and index, passing the same
 * callback.
 */
package app.ui;

class PagedRetryTask implements Runnable {
	final PagedCallback wrapper;

	PagedRetryTask(PagedCallback wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void run() {
		wrapper.owner.requester.dispatchChunk(wrapper.callback, wrapper.owner.upstream, wrapper.page.getCursor(),
				wrapper.page.getCurrentIndex());
	}
}
