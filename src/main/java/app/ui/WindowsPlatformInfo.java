package app.ui;

public class WindowsPlatformInfo implements Preferences, ClientFeatures {
    @Override
    public byte getLevel() {
        return 0;
    }

    @Override
    public boolean isMacPlatform() {
        return false;
    }

    @Override
    public boolean isWindowsXp() {
        // Matches any os.name containing "XP" as a substring.
        return System.getProperty("os.name").contains("XP");
    }

    public boolean isWindows2003() {
        return System.getProperty("os.name").contains("2003");
    }

    @Override
    public boolean isLinuxPlatform() {
        return false;
    }

    @Override
    public boolean isUnixPlatform() {
        return false;
    }

    @Override
    public boolean isSpaceCheckEnabled() {
        return true;
    }

    @Override
    public boolean hideDialogCloseButton() {
        return false;
    }

    @Override
    public boolean useReadOnlyWorkaround() {
        return false;
    }

    @Override
    public boolean isSelectAllEnabled() {
        // Single-line Windows edit controls have no native Ctrl+A.
        return true;
    }

    @Override
    public boolean isPortable() {
        // A portable start is marked by the "portable" start property.
        com.lanladex.loader2.service.IApplicationInfo appInfo = AppManager.getApplicationInfo();
        return appInfo != null && appInfo.getProperty("portable") != null;
    }

    @Override
    public boolean isFeatureTreeColumn() {
        // A Windows tree without a column does not widen its rows when the scrollbar appears.
        return true;
    }

    @Override
    public boolean isFeatureResizeListener() {
        // Windows trees keep the old drawing on resize unless redrawn.
        return true;
    }

    @Override
    public boolean isSplitMenuEnabled() {
        return true;
    }

    @Override
    public boolean isCleanParentEnabled() {
        // The Windows installer puts the install folder inside a "Lanladex" folder of its own.
        return true;
    }

    @Override
    public int getMode() {
        return getLevel();
    }

    @Override
    public int getPlatform() {
        return getLevel();
    }

    @Override
    public int getHiddenMode() {
        // Windows marks hidden files in the file system.
        return getLevel();
    }

    @Override
    public boolean isBusiness() {
        return false;
    }

    @Override
    public boolean isPersonal() {
        return false;
    }
}
