package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes to the log which member gained access to which group, and in which context.
 */
final class AccessLogger {
	private static final Logger log = LoggerFactory.getLogger(AccessLogger.class);

	private AccessLogger() {
	}

	/**
	 * Records that member gained access to group; context is the binding the group was opened
	 * with, store the store the group was read from.
	 */
	static void record(MetaStore store, Binding context, ElementKey group, ElementKey member) {
		log.info("member {} gained access to group {} (context {}, store {})", member, group,
				context != null ? context.getKey() : null, store);
	}
}
