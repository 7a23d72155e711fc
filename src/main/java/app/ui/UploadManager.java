/*
 * Coordinates uploads: scheduleUploads clears stale temporary files and hands the listener an
 * UploadScheduledTask, while queueUploads turns a batch into an UploadHandlerTask on the
 * scheduler. Failed items are recorded in uploadMap by item key, keeping the first source per key.
 * Pausing and resuming act on the cache service's download throttle.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UploadManager  {

	final DiskCache storage;
	final ErrorListener2 reporter;
	final SerialExecutor scheduler;
	private final DiskCacheService settings; // needed to request the running state
	
	private final Map<KeyPair, BaseContent> uploadMap = new HashMap<KeyPair, BaseContent>();

	public UploadManager(ErrorListener2 reporter, DiskCache storage, DiskCacheService settings) {
		this.storage = storage;
		this.reporter = reporter;
		this.settings = settings;
		this.scheduler = new SerialExecutor("Uploads");
	}

	public void scheduleUploads(ExtendedListener uploadStartedListener, SessionRecord request) {
		cleanup();
		scheduleWork(uploadStartedListener, null, 0, request, true);
	}
	
	void scheduleWork(ExtendedListener uploadStartedListener, HashKey f, int remaining, SessionRecord request, boolean confirmed) {
		// confirmed becomes both the retry flag and the forced flag of the task; a null hash means
		// no entry to start, so the listener gets onEntryStop instead.
		UploadScheduledTask call = new UploadScheduledTask(this, confirmed, "getContentUploads", uploadStartedListener, f, remaining, request, confirmed);
		
		if (f == null) {
			uploadStartedListener.onEntryStop(call, request.createProxy());
		} else {
			uploadStartedListener.onEntryStart(call, f, remaining, request.createProxy());
		}
		
	}

	public void queueUploads(String itemName, UploadBatch batch, boolean dummy) {
		// Null or empty batches schedule nothing.
		if (batch != null && batch.getUploads() != null && batch.getUploads().size() > 0) {
			scheduleHandler(itemName, dummy, batch.getUploads().toArray(new UploadItem2[0]));
		}
	}
	
	public void scheduleHandler(String itemName, boolean dummy, UploadItem2... items) {
		scheduler.schedule(new UploadHandlerTask(this, items, itemName, dummy), 0);
	}
	
	public void shutDown() {
	}

	
	private void cleanup() {
		try {
			File[] files = SettingsHolder.getInstance().getSettings().getTempDir().listFiles();
			if (files == null) {
				return;
			}
			// delete temporary files older than one day
			for (File entry : files) {
				// One day is 24*3600*1000 = 86,400,000 ms; files last modified before that are
				// deleted, and an IOException on listing ends cleanup quietly.
				if (System.currentTimeMillis() - entry.lastModified() > 24*3600*1000L) {
					entry.delete();
				}
			}
		} catch (IOException e1) {
		}
		
	}

	public void pause() {
		// The store names its limiters from the server's side: its download throttle paces the uploads.
		settings.getDownloadThrottle().setPause(true);		
	}

	public void resume() {
		settings.getDownloadThrottle().setPause(false);
	}

	public boolean isPaused() {
		return settings.getDownloadThrottle().isPausedNow();
	}

	protected void registerUpload(UploadItem2 item) {
		synchronized (uploadMap) {
			if (! uploadMap.containsKey(item.getItemId())) {
				uploadMap.put(item.getItemId(), item.getSource());
			}			
		}
	}
}
