package app.ui;

/**
 * Display and command view of one item. Methods that take GroupTreeController give results that
 * depend on those display options.
 */
public interface ItemProperties {

	public boolean matchesFilter(TimeMachineFilter filter);

	/**
	 * Returns a view bound to the given selection; the receiver's own state is left to the
	 * implementation.
	 */
	ItemProperties withSelection(FileSelection selection);

	public String getLabel(boolean flag);

	boolean isEditable();

	public ImageSource getIcon();

	public String getDescription();

	public String getDisplayName();

	public String getTitle();

	/**
	 * Type, visibility, status and sort key may throw ContentException; callers must handle a lookup
	 * failure.
	 */
	public String getType() throws ContentException;

	public String getVersion();

	public String getMimeType();

	public String getHandlerLabel(FileEventListener listener);

	public String getAltName();

	public String getPrimaryText();

	public String getSecondaryText();

	public Command getPrimaryCommand();

	/**
	 * Boxed, so it may be null where no sort index applies.
	 */
	public Integer getSortIndex();

	String getFullPath();

	public String getVisibility() throws ContentException;

	public String getCategory();

	String getStatus() throws ContentException;

	public String getSortKey(GroupTreeController options) throws ContentException;

	public String getSubtitle();

	public String getSummary();

	public String getDetail();

	public String getFooter();

	public String getNote();

	public long getTimestamp();

	public String getModifierName(GroupTreeController options);

	public String getAuthorLabel(GroupTreeController options);

	public int getLabelFlags(GroupTreeController options);

	public String getParentLabel();

	/**
	 * The create methods build a new command for the given context on each call.
	 */
	public Command createForwardCommand(BrowserContext context);

	public String getHeader();

	public MediaInfo getMetadata();

	public String getTooltip();

	String getOwnerText(GroupTreeController detailed);

	public String getSelectionText(FileSelection selection);

	public String getSecondaryLabel();

	Command createSecondaryCommand(BrowserContext ctx);

	public Command createShowCommand(BrowserContext context);

	Command createCloseCommand(BrowserContext ctx);

	public String getHelpText();

	public Command createDeleteCommand(BrowserContext ctx);

}
