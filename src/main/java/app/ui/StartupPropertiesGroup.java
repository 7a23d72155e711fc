/*
 * Configuration group for the drive-related startup settings. It holds one DriveEnabledProperty,
 * plus static snapshots of the writable flag and the drive letter taken at first construction.
 * getOptions lists selectable drive letters. save stores a new letter when the client is in mode
 * 0, then saves the fields and the config. getDriveState and needsChange decide whether a toggle
 * has an effect.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartupPropertiesGroup extends ConfigGroup {

    final static Logger log = LoggerFactory.getLogger(StartupPropertiesGroup.class);

    /**
     * Shared across instances and set only when null, so later instances keep the first values.
     * getOptions and getDriveState need an instance to have been built first.
     */
    private static Boolean writable;
    private static String driveLetter;

    DirectAccessService dragSupport;
    
    public StartupPropertiesGroup() {
        super(Messages.getString("StartupPropertiesFacade.4"));
        dragSupport = FacadeApplication.getSettings();
        StoreSettings settings = SettingsHolder.getInstance().getConfig().getGeneralSettings();
        addField(new DriveEnabledProperty(this, Messages.getString("StartupPropertiesFacade.5"), 2048, settings));
        if (writable == null) writable = settings.isWritable();
        if (driveLetter == null) driveLetter = getDefaultPath();
    }

    public String getTitleText() {
        return Messages.getString("StartupPropertiesFacade.6");
    }

    public String getDefaultPath() {
        return SettingsHolder.getInstance().getConfig().getGeneralSettings().getDriveLetter();
    }

    public String[] getOptions() {
        final int start = (int) 'D';
        final int end = (int) 'Z';
        final int current = (int) driveLetter.charAt(0);
        // The result is the letters D through Z minus the other roots. Example: roots C:, D:, E:
        // with current letter F give other [D, E] (C is below D), an array of 23 - 2 = 21, and
        // options F: through Z:. The current letter stays listed even when a root uses it.
        List<Character> other = new ArrayList<Character>();

        for (File root: File.listRoots()) {
            int c = (int) root.getPath().charAt(0);
            if (c >= start && c != current) {
                other.add(new Character((char) c));
            }
        }

        String[] res = new String[end - start + 1 - other.size()];

        int idx = 0;
        for (char c = (char) start; c <= end; c++) {
            if (!other.contains((Character) c)) res[idx++] = Character.toString(c) + ":";
        }

        return res;
    }

    public void save(String path) throws UserException {
        if (hasDriveMount()) {
            // The letter is stored only in mode 0; otherwise path is ignored, and only the fields
            // and config are saved.
            driveLetter = path;
            SettingsHolder.getInstance().getConfig().getGeneralSettings().setDriveLetter(path);
        }

        super.save();
        SettingsHolder.getInstance().getConfig().save();
    }

	public boolean isLoaded() {
		return dragSupport.isServiceCreated();
	}
            
    public boolean hasDriveMount() {
        return FacadeApplication.getService(ClientFeatures.class).getMode() == 0;
    }


    public String getHintText() {
        return Messages.getString("StartupPropertiesFacade.5.5");
    }

    public boolean needsChange(boolean newState) {
        // no change if in fact no change
        if (newState == getDriveState().booleanValue()) return false;
        // Example: turning on while off returns true unless the provider is that mount driver.
        // With that driver, only turning off needs a change.
        if (FacadeApplication.getService(NetworkService.class).getProviderB() != MountDriver.WUALAFS) return true;
        return !newState;
    }

    public Boolean getDriveState() {
		// Uses the static snapshot, not the live setting. When it is false, only that mount
		// driver's provider defers to the direct-access service's readiness.
		if (writable) return true;
		if (FacadeApplication.getService(NetworkService.class).getProviderB() == MountDriver.WUALAFS) return dragSupport.isReady();
        return false;
    };

    public String getDrive() {
      return driveLetter;
    }

}
