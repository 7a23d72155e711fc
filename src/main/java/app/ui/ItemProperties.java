package app.ui;

/**
 * Display and command view of one item. Methods that take GroupTreeController give results that
 * depend on those display options.
 */
public interface ItemProperties {

	/**
	 * Returns a view bound to the given selection; the receiver's own state is left to the
	 * implementation.
	 */
	ItemProperties bindSelection(FileSelection selection);

	boolean isVisibleIn(TimeMachineFilter filter) throws ContentException;

	String getName(boolean compact);

	boolean isRenamable();

	ImageSource getIcon();

	String getDescription();

	String getTooltip();

	String getHint();

	/**
	 * Type, visibility, size value and badge may throw ContentException; callers must handle a
	 * lookup failure.
	 */
	String getType() throws ContentException;

	String getVersion();

	/**
	 * No details class holds a checksum; null hides the checksum row.
	 */
	default String getChecksum() {
		return null;
	}

	String getPrimaryLabel();

	String getPrimaryValue(GroupTreeController context) throws ContentException;

	String getSecondaryLabel();

	String getSecondaryValue();

	String getTertiaryLabel();

	String getTertiaryValue();

	String getAuxText();

	long getSizeBytes();

	String getModifiedValue(GroupTreeController context);

	String getSecondaryText(GroupTreeController context);

	int getStyle(GroupTreeController context);

	String getSubtitle();

	String getNote();

	String getTertiaryText(GroupTreeController context);

	String getWarning();

	String getSelectionLabel(FileSelection selection);

	String getLocationLabel();

	/**
	 * The command methods build a new command for the given context on each call.
	 */
	Command3 getDefaultCommand(BrowserContext context);

	Command3 getSecondaryCommand(BrowserContext context);

	Command3 getActionCommand(BrowserContext context);

	String getHelpText();

	Command3 getExtraCommand(BrowserContext context);

	String getBadge() throws ContentException;

	String getFooter();

	String getKindLabel();

	String getSourceLabel();

	/**
	 * Boxed, so it may be null where no count applies.
	 */
	Integer getCount();

	MediaInfo getMediaInfo();

	String getVisibility() throws ContentException;

	Command3 getTertiaryCommand(BrowserContext context);

	Command3 getPrimaryCommand();

	String getConnectionStatus();

	String getAddressText(FileEventListener callback);

	String getIpAddress();

}
