package app.ui;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * The user's view and import preferences: which panes and dialogs show, whether the file filter
 * and the family filter apply, whether offline items are listed and whether file names show their
 * extensions.
 */
public class ScanSettings extends AbstractRecord2 {

	private boolean showDialogOn = true;
	private boolean folderThumbsShown = true;
	private boolean fileFilterOn = true;
	private boolean quickAccessShown = true;
	private boolean recentMyFilesShown = true;
	private boolean recentMyGroupsShown = true;
	private boolean familyFilterOff;
	private boolean includeOffline = true;
	private boolean showFileExtensions = true;
	/** null until the user picks a mode; getMode then answers the caller's default. */
	private Boolean mode;

	public ScanSettings() {
	}

	@Override
	public short getType() {
		return 2510;
	}

	public boolean isShowDialogOn() {
		return showDialogOn;
	}

	public void setShowDialogOn(boolean showDialogOn) {
		this.showDialogOn = showDialogOn;
	}

	public boolean isFolderThumbsShown() {
		return folderThumbsShown;
	}

	public void setFolderThumbsShown(boolean folderThumbsShown) {
		this.folderThumbsShown = folderThumbsShown;
	}

	public boolean isFileFilterOn() {
		return fileFilterOn;
	}

	public void setFileFilterOn(boolean fileFilterOn) {
		this.fileFilterOn = fileFilterOn;
	}

	public boolean isQuickAccessShown() {
		return quickAccessShown;
	}

	public void setQuickAccessShown(boolean quickAccessShown) {
		this.quickAccessShown = quickAccessShown;
	}

	public boolean isRecentMyFilesShown() {
		return recentMyFilesShown;
	}

	public void setRecentMyFilesShown(boolean recentMyFilesShown) {
		this.recentMyFilesShown = recentMyFilesShown;
	}

	public boolean isRecentMyGroupsShown() {
		return recentMyGroupsShown;
	}

	public void setRecentMyGroupsShown(boolean recentMyGroupsShown) {
		this.recentMyGroupsShown = recentMyGroupsShown;
	}

	public boolean isFamilyFilterOff() {
		return familyFilterOff;
	}

	public void setFamilyFilterOff(boolean familyFilterOff) {
		this.familyFilterOff = familyFilterOff;
	}

	public boolean showFileExtensions() {
		return showFileExtensions;
	}

	public Boolean getMode(boolean defaultMode) {
		return mode == null ? Boolean.valueOf(defaultMode) : mode;
	}

	public void setMode(Boolean mode) {
		this.mode = mode;
	}

	public boolean includesOffline() {
		return includeOffline;
	}

	/**
	 * With the file filter on, hidden files are not imported.
	 */
	public boolean accepts(File file) {
		return !fileFilterOn || !file.isHidden();
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int unknownFields = super.readFieldCount(buffer);
		byte ownFields = buffer.get();
		for (int i = 0; i < ownFields; i++) {
			int fieldLength = BufferCodec.readUnsignedShort(buffer);
			int fieldType = buffer.getInt();
			int fieldPos = buffer.position();

			switch (fieldType) {
			case 343003813:
				showDialogOn = BufferCodec.readBoolean(buffer);
				break;
			case -1186134165:
				folderThumbsShown = BufferCodec.readBoolean(buffer);
				break;
			case 1419157524:
				fileFilterOn = BufferCodec.readBoolean(buffer);
				break;
			case -344923727:
				quickAccessShown = BufferCodec.readBoolean(buffer);
				break;
			case -1206915760:
				recentMyFilesShown = BufferCodec.readBoolean(buffer);
				break;
			case 1277362715:
				recentMyGroupsShown = BufferCodec.readBoolean(buffer);
				break;
			case -1610287108:
				familyFilterOff = BufferCodec.readBoolean(buffer);
				break;
			case 2105558043:
				includeOffline = BufferCodec.readBoolean(buffer);
				break;
			case 3357091:
				mode = Boolean.valueOf(BufferCodec.readBoolean(buffer));
				break;
			case 1146075917:
				showFileExtensions = BufferCodec.readBoolean(buffer);
				break;
			default:
				addExtra(buffer, fieldLength, fieldType, unknownFields);
				break;
			}
			readExtra(buffer, fieldPos, fieldLength, fieldType);
		}
		return unknownFields + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int unknownFields = super.writeFieldCount(buffer);
		int ownFieldsOffset = reserveByte(buffer);
		byte ownFields = 0;

		ownFields += writeFlag(buffer, 343003813, showDialogOn);
		ownFields += writeFlag(buffer, -1186134165, folderThumbsShown);
		ownFields += writeFlag(buffer, 1419157524, fileFilterOn);
		ownFields += writeFlag(buffer, -344923727, quickAccessShown);
		ownFields += writeFlag(buffer, -1206915760, recentMyFilesShown);
		ownFields += writeFlag(buffer, 1277362715, recentMyGroupsShown);
		ownFields += writeFlag(buffer, -1610287108, familyFilterOff);
		ownFields += writeFlag(buffer, 2105558043, includeOffline);
		ownFields += writeFlag(buffer, 1146075917, showFileExtensions);
		if (mode != null) {
			ownFields += writeFlag(buffer, 3357091, mode.booleanValue());
		}

		writeCountedExtras(buffer, ownFields, ownFieldsOffset, unknownFields);
		return unknownFields + 1;
	}

	private int writeFlag(ByteBuffer buffer, int key, boolean value) {
		int pos = reserveLength(buffer, key);
		BufferCodec.putBoolean(value, buffer);
		patchLength(buffer, pos);
		return 1;
	}
}
