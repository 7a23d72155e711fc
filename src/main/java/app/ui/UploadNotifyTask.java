/*
 * Runs on a session executor and decides whether a failed upload is reported to the user. For a
 * DefaultRequest error, it first tries to update the content from an available cached copy whose
 * descriptor matches, and stops if that works. Otherwise it stays silent when the file's element
 * is in getDhtSettings, the node's hash changed, the content is already stored, or the node is
 * visible or locked for edit; it reports only when none of these apply. Cancelled or write-denied
 * lookups reschedule the same task after 60 seconds.
 */
package app.ui;

import java.io.IOException;

class UploadNotifyTask implements Runnable {

    final ItemKey      session;
    final Exception    error;
    final KeyPair file;
    final BaseContent target; 
    final UploadErrorHandler handler;
    
    UploadNotifyTask(UploadErrorHandler handler, ItemKey session, Exception error, KeyPair target, BaseContent content) {
        super();
        this.handler=handler;
        this.session = session;
        this.error   = error;
        this.file    = target;
        this.target  = content;
    }

    @Override
    public void run() {
        Session2 s=session.getSession ();
        FileNode2 node;
        try {
            if (error instanceof DefaultRequest) {
                node = (FileNode2) s.getEntry(file);
                ManagedFile copy = node.getCache();
                // Only an available cached copy whose descriptor equals the failed content is
                // used; otherwise control falls through to the checks below.
                if (copy.getContent().getDescriptor().equals(target) && copy.isAvailable()) {
					try {
						ContentStreamReader reader = DomainApplication.getQueue().getBackend()
								.receiveStream(new FileStreamReader(copy, true));
						copy.updateContent(node.getParent().getOwnerInfo(), node.getNode(), reader);
						return;
					} catch (IOException e) {
						// An I/O failure is logged, and the notification checks below still run.
						UploadErrorHandler.log.error("Conversion failed", e);
					}
                }
            }
            if (handler.account.getDhtSettings().contains(file.getElement())) {
                return;
            }
            
            node = (FileNode2) s.getEntry(file);
            // A node whose getMediaInfo no longer equals the failed content's hash is not
            // reported.
            if (!node.getMediaInfo().equals(target.getHash())) {
                return;
            }
            
            if (isStored(target)) {
                return;
            }
            if (node.isVisible()) {
                return;
            }
                    
            if (node.isLockedForEdit()) {
                return;
            }
            
            handler.notifyUploadError(file, error, node);
        }
        catch (ContentException t) {
            if (t.isCancelled() || t.isNoWriteAccess()) {
                
                UploadErrorHandler.log.warn ("Unable to notify failed upload, retrying later " + t);
                
                // Resubmits this same task after 60000 ms on the session's executor.
                session.getExecutor().schedule(60000, this);
                    
            } else {
                UploadErrorHandler.log.warn ("unable to notify failed upload", t);
            }
            return;
        }
        catch (InterruptedException e) {
            // An interruption ends the task with no report and the interrupt flag restored.
            Thread.currentThread().interrupt();
        }        
    }

    private boolean isStored(BaseContent content) throws InterruptedException {
        // Retries until fetch completes. Each ChainedIOException waits 30 seconds and tries again
        // with a freshly obtained queue, so this call can block for a long time.
        while (true) {
        	CacheSession queue = DomainApplication.getQueue();
            try {
                ContentBase base = queue.openEntry(content);
                FlagCallback callback = new FlagCallback(this);
                base.fetch(queue, callback);
                // The callback's result, read after fetch returns, tells whether the content is
                // stored.
                return callback.getResult();
            } catch (ChainedIOException e) {
                Thread.sleep(30 * 1000);
            }

        }
    }
}
