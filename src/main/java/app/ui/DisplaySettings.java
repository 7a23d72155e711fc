package app.ui;

import java.nio.ByteBuffer;

/**
 * The user's notification preferences: four filters choosing whose comments and files are
 * reported (admins' and members' comments, admins' and members' new files), and switches for
 * comment notices on the user's own files, on answers, on the group root and on single targets.
 */
public class DisplaySettings extends AbstractRecord2 {

	private ItemFilter panelOne = new ItemFilter(true);
	private ItemFilter panelTwo = new ItemFilter(true);
	private ItemFilter panelThree = new ItemFilter(true);
	private ItemFilter panelFour = new ItemFilter(true);
	private boolean myFilesCommentsEnabled = true;
	private boolean answerCommentsEnabled = true;
	private boolean rootCommentsEnabled = true;
	private boolean targetCommentsEnabled = true;

	public DisplaySettings() {
	}

	@Override
	public short getType() {
		return 2502;
	}

	/** A copy whose panel filters can be changed without touching these settings. */
	public DisplaySettings copySettings() {
		DisplaySettings copy = new DisplaySettings();
		copy.panelOne = panelOne.copy();
		copy.panelTwo = panelTwo.copy();
		copy.panelThree = panelThree.copy();
		copy.panelFour = panelFour.copy();
		copy.myFilesCommentsEnabled = myFilesCommentsEnabled;
		copy.answerCommentsEnabled = answerCommentsEnabled;
		copy.rootCommentsEnabled = rootCommentsEnabled;
		copy.targetCommentsEnabled = targetCommentsEnabled;
		return copy;
	}

	public ItemFilter getPanelOne() {
		return panelOne;
	}

	public ItemFilter getPanelTwo() {
		return panelTwo;
	}

	public ItemFilter getPanelThree() {
		return panelThree;
	}

	public ItemFilter getPanelFour() {
		return panelFour;
	}

	public boolean isMyFilesCommentsEnabled() {
		return myFilesCommentsEnabled;
	}

	public void setMyFilesCommentsEnabled(boolean enabled) {
		this.myFilesCommentsEnabled = enabled;
	}

	public boolean isAnswerCommentsEnabled() {
		return answerCommentsEnabled;
	}

	public void setAnswerCommentsEnabled(boolean enabled) {
		this.answerCommentsEnabled = enabled;
	}

	public boolean isRootCommentsEnabled() {
		return rootCommentsEnabled;
	}

	public boolean isTargetCommentsEnabled() {
		return targetCommentsEnabled;
	}

	public void setTargetCommentsEnabled(boolean enabled) {
		this.targetCommentsEnabled = enabled;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DisplaySettings)) {
			return false;
		}
		DisplaySettings o = (DisplaySettings) obj;
		return panelOne.equals(o.panelOne) && panelTwo.equals(o.panelTwo) && panelThree.equals(o.panelThree)
				&& panelFour.equals(o.panelFour) && myFilesCommentsEnabled == o.myFilesCommentsEnabled
				&& answerCommentsEnabled == o.answerCommentsEnabled && rootCommentsEnabled == o.rootCommentsEnabled
				&& targetCommentsEnabled == o.targetCommentsEnabled;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(panelOne).append(panelTwo).append(panelThree).append(panelFour)
				.append(myFilesCommentsEnabled).append(answerCommentsEnabled).append(rootCommentsEnabled)
				.append(targetCommentsEnabled).toHashCode();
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
			case 1060552130:
				panelOne = (ItemFilter) AbstractRecord2.deserialize(buffer);
				break;
			case 1060557224:
				panelTwo = (ItemFilter) AbstractRecord2.deserialize(buffer);
				break;
			case 1287802362:
				panelThree = (ItemFilter) AbstractRecord2.deserialize(buffer);
				break;
			case -1482888886:
				panelFour = (ItemFilter) AbstractRecord2.deserialize(buffer);
				break;
			case -608895230:
				myFilesCommentsEnabled = BufferCodec.readBoolean(buffer);
				break;
			case 823242511:
				answerCommentsEnabled = BufferCodec.readBoolean(buffer);
				break;
			case -618692245:
				rootCommentsEnabled = BufferCodec.readBoolean(buffer);
				break;
			case 160382172:
				targetCommentsEnabled = BufferCodec.readBoolean(buffer);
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

		ownFields += writeFilter(buffer, 1060552130, panelOne);
		ownFields += writeFilter(buffer, 1060557224, panelTwo);
		ownFields += writeFilter(buffer, 1287802362, panelThree);
		ownFields += writeFilter(buffer, -1482888886, panelFour);
		ownFields += writeFlag(buffer, -608895230, myFilesCommentsEnabled);
		ownFields += writeFlag(buffer, 823242511, answerCommentsEnabled);
		ownFields += writeFlag(buffer, -618692245, rootCommentsEnabled);
		ownFields += writeFlag(buffer, 160382172, targetCommentsEnabled);

		writeCountedExtras(buffer, ownFields, ownFieldsOffset, unknownFields);
		return unknownFields + 1;
	}

	private int writeFilter(ByteBuffer buffer, int key, ItemFilter value) {
		int pos = reserveLength(buffer, key);
		value.toBytes(buffer);
		patchLength(buffer, pos);
		return 1;
	}

	private int writeFlag(ByteBuffer buffer, int key, boolean value) {
		int pos = reserveLength(buffer, key);
		BufferCodec.putBoolean(value, buffer);
		patchLength(buffer, pos);
		return 1;
	}
}
