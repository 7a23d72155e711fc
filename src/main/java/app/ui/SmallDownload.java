/*
 * Fetches one small content item as a single job: start waits while the throttle reports a pause,
 * then asks the listener to begin receiving bytes for the request's hash. onBytes stores the
 * received data in the cached file and completes the job, or fails it when storing throws.
 */
package app.ui;

import java.io.IOException;

public class SmallDownload extends AbstractDownloadJob implements BytesListener2 {
	
	public SmallDownload(OneChunkContent request, CachedFile2 source, long time, KeyPair... visibleGroups) {
		super(request, source, visibleGroups, time);
	}

	@Override
	public void start(ExtendedListener p) {
		super.start(p);
		// Waits while downloads are paused; the connection paces the bytes to the incoming limit.
		UploadControl throttle = DomainApplication.getQueue().getBackend().getUploadThrottle();
		while (throttle.isPausedNow())
			throttle.attach(new NullMonitor());
		p.onBytesStart(this, getRequest().getHash());
	}

	@Override
	public void onBytes(byte[] data) {
		try {
			source.setContent(data);
			super.complete();
		} catch (IOException e) {
			super.fail(SerializableException.wrap(e));
		}

	}

	@Override
	public boolean isActive() {
		return true;
	}
	
	@Override
	public String toString() {
		return "Small download: " + super.toString();
	}
}
