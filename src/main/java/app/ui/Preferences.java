package app.ui;

/**
 * Platform facts; getLevel returns a signed byte: 0 Windows, 1 Mac, 2 Linux (GTK).
 */
public interface Preferences {
	public boolean isUnixPlatform();
    public byte getLevel();
	public boolean isMacPlatform();
	public boolean isLinuxPlatform();
	public boolean isWindowsXp();
	public boolean isSpaceCheckEnabled();
	public boolean hideDialogCloseButton();
	public boolean useReadOnlyWorkaround();
	public boolean isSelectAllEnabled();
	public boolean isPortable();
	public boolean isCleanParentEnabled();
	/** Whether the folder tree gets a column of its own, resized with the tree. */
	public boolean isFeatureTreeColumn();
	/** Whether the folder tree is redrawn when it is resized. */
	public boolean isFeatureResizeListener();
	/** Whether the folder pane's button offers its actions as a split menu. */
	public boolean isSplitMenuEnabled();
}
