/*
 * Exposes the settings, paths, application info and a save operation.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

public interface AppContext3 {

	SettingsManager getConfig();
	
	PathProvider getSettings();
	
	public void save();
	
	public IApplicationInfo getAppInfo();
}
