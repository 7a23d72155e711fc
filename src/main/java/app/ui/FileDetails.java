/*
 * Details-panel properties for a file item. bindSelection takes an AbstractFileItem3 from the
 * single selected node, or else from the base node, and returns itself, or null when neither fits.
 * The getters read that item, so binding must come first. It fills the name from the item's
 * location, the type from its status, the primary value from its formatted size, the modified
 * time, the capitalised usage as visibility and a folder-source device label as location. It
 * offers a QueueCommand as its action command, and most other fields are empty.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileDetails implements ItemProperties {

	private static final Logger log = LoggerFactory.getLogger(FileDetails.class);
	/**
	 * Set only by bindSelection, so it is null until a binding succeeds; FolderDetails casts it to
	 * RoofFolder.
	 */
	private AbstractFileItem3 file;

	protected AbstractFileItem3 getFile() {
		return file;
	}

	@Override
	public ItemProperties bindSelection(FileSelection selection) {
		FileNode3 file = selection.getSingleNode();
		// A fitting single node takes priority over the base node.
		if (file instanceof AbstractFileItem3) {
			this.file = (AbstractFileItem3) file;
			return this;
		}

		RemoteNode base = selection.getBaseNode();
		if (base instanceof AbstractFileItem3) {
			this.file = (AbstractFileItem3) base;
			return this;
		}

		return null;
	}

	@Override
	public boolean isVisibleIn(TimeMachineFilter filter) {
		return false;
	}

	@Override
	public String getName(boolean compact) {
		return getFile().getLocation();
	}

	@Override
	public boolean isRenamable() {
		return false;
	}

	@Override
	public ImageSource getIcon() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getTooltip() {
		return null;
	}

	@Override
	public String getHint() {
		return null;
	}

	@Override
	public String getType() throws ContentException {
		// The type name is derived from the item's status through FileTypes, and a
		// ContentException propagates to the caller.
		return FileTypes.typeName(getFile().getStatus());
	}

	@Override
	public String getVersion() {
		return null;
	}

	@Override
	public String getPrimaryLabel() {
		return Messages.getString("DetailsFacade.1");
	}

	@Override
	public String getPrimaryValue(GroupTreeController context) {
		return Formatter.formatSize(getFile().getSize());
	}

	@Override
	public String getSecondaryLabel() {
		return null;
	}

	@Override
	public String getSecondaryValue() {
		return null;
	}

	@Override
	public String getTertiaryLabel() {
		return null;
	}

	@Override
	public String getTertiaryValue() {
		return null;
	}

	@Override
	public String getAuxText() {
		return null;
	}

	@Override
	public long getSizeBytes() {
		// The raw byte count stays 0 here; the formatted size comes from getPrimaryValue.
		return 0;
	}

	@Override
	public String getModifiedValue(GroupTreeController context) {
		return Formatter.formatTimestamp(getFile().getModificationDate());
	}

	@Override
	public String getSecondaryText(GroupTreeController context) {
		return null;
	}

	@Override
	public int getStyle(GroupTreeController context) {
		return 16384;
	}

	@Override
	public String getSubtitle() {
		return null;
	}

	@Override
	public String getNote() {
		return null;
	}

	@Override
	public String getTertiaryText(GroupTreeController context) {
		return null;
	}

	@Override
	public String getWarning() {
		return null;
	}

	@Override
	public String getSelectionLabel(FileSelection selection) {
		return null;
	}

	@Override
	public String getLocationLabel() {
		String src = null;
		// Only a device that is also a FolderSource contributes a label; every other case leaves
		// the location label null.
		NasDevice device = getFile().getDeviceHandle();
		if (device instanceof FolderSource) {
			src = ((FolderSource) device).getLabel();
		}
		return src;
	}

	@Override
	public Command3 getDefaultCommand(BrowserContext context) {
		return null;
	}

	@Override
	public Command3 getSecondaryCommand(BrowserContext context) {
		return null;
	}

	@Override
	public Command3 getActionCommand(BrowserContext context) {
		// Each call creates a new QueueCommand bound to these details and the given context.
		return new QueueCommand(this, context);
	}

	@Override
	public String getHelpText() {
		return null;
	}

	@Override
	public Command3 getExtraCommand(BrowserContext context) {
		return null;
	}

	@Override
	public String getBadge() {
		return null;
	}

	@Override
	public String getFooter() {
		return null;
	}

	@Override
	public String getKindLabel() {
		return null;
	}

	@Override
	public String getSourceLabel() {
		return null;
	}

	@Override
	public Integer getCount() {
		return null;
	}

	@Override
	public MediaInfo getMediaInfo() {
		return null;
	}

	@Override
	public String getVisibility() throws ContentException {
		// getUsage may throw a ContentException, which this method passes on to the caller.
		return StringUtil.capitalize(getFile().getUsage().toString());
	}

	@Override
	public Command3 getTertiaryCommand(BrowserContext context) {
		return null;
	}

	@Override
	public Command3 getPrimaryCommand() {
		return null;
	}

	@Override
	public String getConnectionStatus() {
		return null;
	}

	@Override
	public String getAddressText(FileEventListener callback) {
		return null;
	}

	@Override
	public String getIpAddress() {
		return null;
	}
}
