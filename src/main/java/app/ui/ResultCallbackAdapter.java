/*
 * Passes ResultCallback5 events on to an AsyncResult2: success values are cast to Block and
 * failures to IOException, then stored as the result or the exception.
 */
package app.ui;

import java.io.IOException;

class ResultCallbackAdapter implements ResultCallback5 {

	final AsyncResult2 callback;
	final CacheLoadCallback source;

	ResultCallbackAdapter(CacheLoadCallback source, AsyncResult2 callback) {
		this.source = source;
		this.callback = callback;
	}

	public void onResult(Block clearBlock) {
		callback.setResult(clearBlock);
	}

	public void onIoError(IOException e) {
		callback.setException(e);
	}

	@Override
	public void onSuccess(Object o) {
		onResult((Block) o);
	}

	@Override
	public void onFailure(Exception th) {
		onIoError((IOException) th);
	}
}
