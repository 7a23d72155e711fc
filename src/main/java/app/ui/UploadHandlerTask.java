/*
 * Walks a batch of upload items, opening each item's source in the manager's storage and reading
 * it for that item's key. Missing files and request errors register the item with the manager and
 * may be reported; other upload errors are passed over. The position lives in index, so when a
 * ChainedIOException reschedules this same task the run resumes at the failed item.
 */
package app.ui;

class UploadHandlerTask implements Runnable {
	final UploadItem2[] handlers;
	final String name;
	final boolean reportErrors;
	private int index;
	final UploadManager manager;
	
	UploadHandlerTask(UploadManager manager, UploadItem2[] item2s, String itemName, boolean dummy) {
		this.manager = manager;
		this.handlers = item2s;
		this.name = itemName;
		this.reportErrors = dummy;
		this.index = 0;
	}

	@Override
	public void run() {
		try {
			while (index < handlers.length) {
				CachedContent cc = (CachedContent) manager.storage.openEntry(handlers[index].getSource());
				try {
					cc.read(new KeyPair[] { handlers[index].getItemId() });
				} catch (SimpleUploadException ignored) {
				} catch (FileNotHereException e1) {
					manager.registerUpload(handlers[index]);
					reportError(handlers[index], e1);
				} catch (DefaultRequest e) {
					manager.registerUpload(handlers[index]);
					reportError(handlers[index], e);
				}
				// The index only advances after an item is handled, so an item interrupted by
				// ChainedIOException is tried again.
				index++;
			}
		} catch (ChainedIOException e) {
			// continue with the remaining items a minute later
			manager.scheduler.schedule(this, 60*1000L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	
	@Override
	public String toString() {
		return "handleUploads-" + name;
	}

	private void reportError(UploadItem2 item, ContentException e) {
		// Reports only when the task was created with reporting on and the item is not of kind
		// two.
		if (! item.isKindTwo() && reportErrors) {			
			manager.reporter.onError(item.getItemId(), item.getSource(), e);
		}
	}
}
