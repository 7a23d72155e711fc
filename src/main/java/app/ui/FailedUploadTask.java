/*
 * Deferred call that, when run, passes a failed upload's key, content and error back to the
 * handler's onError.
 */
package app.ui;

class FailedUploadTask implements Runnable {

    final KeyPair file;
    final BaseContent target; 
    final Exception error;
    final UploadErrorHandler handler;
    
    /**
     * The parameter target is stored as file, and content is stored as target.
     */
    FailedUploadTask(UploadErrorHandler handler, KeyPair target, BaseContent content,Exception e) {
        super();
        this.handler=handler;
        this.file = target;
        this.target = content;
        error = e;

    }

    @Override
	public void run() {
        handler.onError(file, target, error);
    }
    
    
}
