/*
 * When run, reads the dialog manager's contexts and stores them in the shared atomic reference,
 * where another thread can read them.
 */
package app.ui;

import java.util.concurrent.atomic.AtomicReference;

class AsyncResultTask implements Runnable {
	final DialogManager source;
	final AtomicReference result;
	
	AsyncResultTask( DialogManager source, AtomicReference result ) {
		this.source = source;
		this.result = result;
	}
	
	@Override
	public void run() {
		Object value = source.getContexts();
		result.set( value );
	}
}
