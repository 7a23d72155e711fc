package app.ui;

/**
 * Holds what the whole application shares about writing: the blocker that can forbid writes to
 * items. Without a blocker nothing blocks.
 */
public final class AppHolder {

	/** Decides whether writing to an item is forbidden. */
	public interface Blocker {
		boolean isBlockedFor(AbstractFileItem2 item);
	}

	private static final AppHolder instance = new AppHolder();

	private Blocker blocker;

	private AppHolder() {
	}

	public static AppHolder getInstance() {
		return instance;
	}

	public Blocker getBlocker() {
		return blocker;
	}
}
