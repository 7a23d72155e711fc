/*
 * Fixed application info built from a list of class names. checkUpdate always throws
 * AlreadyUptoDateException, there is no initial updater, and both version numbers are -1. It
 * reports itself as beta, online and not a development build, and is named after the runtime
 * class's simple name.
 */
package app.ui;

import com.lanladex.loader2.service.AlreadyUptoDateException;
import com.lanladex.loader2.service.IUpdater;

public class Release extends BaseAppInfo {

	public Release(String... classes) {
		super(new Location2(classes));
	}

	@Override
	public IUpdater checkUpdate() throws AlreadyUptoDateException {
		throw new AlreadyUptoDateException();
	}

	@Override
	public String getCompilationName() {
		return getClass().getSimpleName();
	}

	@Override
	public IUpdater getInitialUpdater() {
		return null;
	}

	@Override
	public int getRemoteVersionStamp() {
		return -1;
	}

	@Override
	public int getVersion() {
		return -1;
	}

	@Override
	public boolean isBeta() {
		return true;
	}

	@Override
	public boolean isDevelopment() {
		return false;
	}

	@Override
	public boolean isOnline() {
		return true;
	}

}
