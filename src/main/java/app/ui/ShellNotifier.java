/*
 * Posts shell change notifications for single files through SHChangeNotify: lockFile reports an
 * updated item and unlockFile a deleted one, both by path with flushing. flush pushes out pending
 * notifications, but only while isRunning, which mirrors OverlayIconRegistry.isEnabled.
 */
package app.ui;

import com.lanladex.system.windows.jna.Shell32Library;

import java.io.File;

public class ShellNotifier implements BackupConfig {

	private final int delay;
	
	/**
	 * ServiceLocator passes its Windows XP check as this flag.
	 */
	public ShellNotifier(boolean longDelay) {
		if (longDelay) {
			delay = 200;
		} else {
			delay = 100;
		}
		
	}
	
	@Override
	public void lockFile(File file) {
		Shell32Library.INSTANCE.SHChangeNotify(0x00002000 /*SHCNE_UPDATEITEM*/, 0x1005 /*SHCNF_PATHW | SHCNF_FLUSH*/, file.getAbsolutePath(), null);
	}
	
	@Override
	public void unlockFile(File file) {
		Shell32Library.INSTANCE.SHChangeNotify(0x00000004 /*SHCNE_DELETE*/, 0x1005, file.getAbsolutePath(), null);
	}

	@Override
	public void flush() {
		// Without an event, SHCNF_FLUSH only delivers the notifications still pending.
		if (isRunning()) {
			Shell32Library.INSTANCE.SHChangeNotify(0, 0x1000 /*SHCNF_FLUSH*/, null, null);
		}
	}

	@Override
	public boolean isRunning() {
		return OverlayIconRegistry.isEnabled();
	}

}
