package app.ui;

import org.eclipse.swt.widgets.Control;

/**
 * Asks user to confirm thumbnail size before it is written to disk.
 * Provides the cached size by user if the user does not have
 * to confirm thumbnail size.
 *
 */
public class ThumbnailSizer {

	/* true: user has set the thumbnail size; false: user must set thumbnail size */
	private boolean ready = false;
	/* remember the last thumbnail size set by user */
	private int cachedSize = 0;

	/**
	 * checked means the user asked not to be asked again, so result is reused.
	 */
	private final boolean fullSize;
	private final UserSettings settings;
	private boolean checked = false;
	private boolean result = false;

	/**
	 * Creates thumbnail sizer object.
	 */
	public ThumbnailSizer(final UserSettings settings, final boolean fullSize) {

		this.fullSize = fullSize;
		this.settings = settings;
		cachedSize = settings.getDialogSettings().getThumbnailSize();
		ready = !this.settings.getDialogSettings().isAskForSize();
	}

	/**
	 * Asks user to confirm thumbnail size, unless the user already
	 * chose not to be asked again; then the last answer is returned.
	 *
	 * @param parent Uses this parent to block UI.
	 * @return It returns true, if confirmed; otherwise false.
	 */
	public boolean askConfirm(final Control parent, final String message) {

		if (!checked) {

			try {
				final Boolean[] choice = FacadeApplication.getRootApp().askBooleans(parent, message, fullSize);
				result = choice[0];
				// The second element decides whether later calls skip the dialog.
				checked = choice[1];
			} catch (final InterruptedException e) {
				// An interrupted dialog counts as not confirmed and will ask again next time.
				Thread.currentThread().interrupt();
				result = false;
				checked = false;
			}
		}

		return result;
	}


	/**
	 * Computes or asks for thumbnail size.
	 * @return It returns 0 for images smaller than 640 pixels;
	 * otherwise the chosen or cached size.
	 */
	public int computeThumbnailSize(final Control parent, final FileEntry3 resource) {

		// only image files are asked for a size
		final int typeID = FileTypes.typeForName(resource.getName());

		// Once ready, the cached size is used without asking.
		if (typeID != 0 || ready)
			return cachedSize;

		try {
			final ImageReader2 thumb = UserSession3.current().createThumbnail(resource);

			try {
				final Dimensions dimension = thumb.getDimensions();
				final int width = dimension.getWidth();
				final int height = dimension.getHeight();

				// An invalid thumbnail keeps the cached size rather than opening the dialog.
				if (!thumb.isValid()) {
					return cachedSize;
				}

				// The longer side decides. For example, 800x600 gives 800, which is at least 640,
				// so the dialog opens. 500x300 gives 500, so 0 is returned.
				final int imageSize = Math.max(width, height);
				// small images are not resized
				if (imageSize < 640) {
					return 0;
				}

				final SelectionRequest task = new SelectionRequest(thumb, width, height, fullSize);
				FacadeApplication.getRootApp().showSelection(parent, task);

				cachedSize = task.awaitResult();
				settings.getDialogSettings().setThumbnailSize(cachedSize);

				// Preview or apply-all stops further questions for this sizer. Only apply-all is
				// stored in the settings for later sizers.
				ready = task.isPreviewEnabled() || task.isApplyAll();

				if (task.isApplyAll()) {
					// Dont disturb user more
					// User has set settings to generate thumbnails of cachedSize
					settings.getDialogSettings().setAskForSize(false);
				}

				// Saves the new size, and the ask flag when it changed.
				settings.flushSettings();
				return cachedSize;

			} catch (final WrappedException2 e) {
				return cachedSize;

			} catch (final InterruptedException e) {
				// Restores the interrupt flag so callers can still see the interruption.
				Thread.currentThread().interrupt();
				return cachedSize;

			} finally {
				// Runs on every path once the thumbnail exists, including the early returns.
				StreamUtils.closeQuietly(thumb);
			}
		} catch (final WrappedException2 e) {
			// Just return back
			return cachedSize;
		}
	}
}
