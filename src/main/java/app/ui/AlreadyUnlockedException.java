/*
 * Checked exception thrown by EncryptedMessage.decrypt when the message is already decrypted; its
 * constructor logs a debug line when debug logging is on.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlreadyUnlockedException extends Exception {
	private static final Logger log = LoggerFactory
			.getLogger(AlreadyUnlockedException.class);

	public AlreadyUnlockedException() {
		if (log.isDebugEnabled())
			log.debug("Already Unlocked"); //$NON-NLS-1$

	}
}
