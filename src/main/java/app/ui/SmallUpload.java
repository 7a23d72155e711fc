package app.ui;

/**
 * Upload job for a one-chunk file; the source must be on disk in full before the job can be built.
 */
public class SmallUpload extends AbstractDownloadJob implements OpenListener {

	public SmallUpload(OneChunkContent request, CachedFile2 source, KeyPair[] visibleGroups, long time) throws FileNotHereException {
		super(request, source, visibleGroups, time);
		// A null or incomplete source is rejected at once; the exception carries the path only
		// when a source exists.
		if (source == null || ! source.isComplete()) {
			throw new FileNotHereException(source == null ? null : source.getPath(null));
		}
	}

	@Override
	public void start(ExtendedListener p) {
		super.start(p);
		// Waits while uploads are paused; the connection paces the bytes to the outgoing limit.
		DomainApplication.getQueue().getBackend().getDownloadThrottle().attach(new NullMonitor());
		p.onOpenWithData(this, getRequest().getHash(), new UploadDataProvider(this));
	}

	@Override
	public void onOpen() {
		try {
			// A failure to change the file's needed state is ignored, so listeners are still fired
			// and the job still completes.
			source.setNeeded(false, true);
		} catch (InvalidFileException oops) {
			// ignored
		}
		DomainApplication.getQueue().fireEvents(getVisibleGroups(), getRequest());
		super.complete();
	}

	@Override
	public boolean isActive() {
		return false;
	}

	/**
	 * A change of its file leaves the upload under it, as the content still goes up for it.
	 */
	@Override
	public void remove(ElementKey reason) {
	}
	
	@Override
	public String toString() {
		return "Small upload: " + super.toString();
	}
}
