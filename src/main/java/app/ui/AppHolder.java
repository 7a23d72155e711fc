package app.ui;

/**
 * Holds what the whole application shares about writing: the blocker that can forbid writes to
 * items. The expiry blocker is in force from the start.
 */
public final class AppHolder {

	/** Decides whether writing to an item is forbidden. */
	public interface Blocker {
		boolean isBlockedFor(AbstractFileItem2 item);
	}

	/** Forbids writes to every item once this build's time has run out (Clock2.isExpired). */
	static final class ExpiryBlocker implements Blocker {
		@Override
		public boolean isBlockedFor(AbstractFileItem2 item) {
			return Clock2.isExpired();
		}
	}

	private static final AppHolder instance = new AppHolder();

	private final Blocker blocker = new ExpiryBlocker();

	private AppHolder() {
	}

	public static AppHolder getInstance() {
		return instance;
	}

	public Blocker getBlocker() {
		return blocker;
	}
}
