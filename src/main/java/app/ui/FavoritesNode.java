package app.ui;

import java.nio.ByteBuffer;

/**
 * The favourites folder of a profile: a shared folder whose link store holds the links to the
 * favourite items, and whose favourite set holds the keys of the items marked as favourites.
 */
public class FavoritesNode extends SharedFolder
{
	public static final byte TYPE_ID = (byte) 16;

	private FavoriteSet favorites;

	/** The favourites folder of a new profile, under the profile and unlocked through it. */
	public FavoritesNode(GroupRecord profile)
	{
		super(profile.getEntry(), profile.keyForType(TYPE_ID), Clock.milliTime(), profile.getSession());
		setFolderData(new EncryptedFolder(createKey(), false, profile.getContent().getNodeKey()));
		this.favorites = new FavoriteSet();
	}

	public FavoritesNode()
	{
	}

	public FavoriteSet getFavoriteSet()
	{
		if (favorites == null)
		{
			favorites = new FavoriteSet();
		}
		return favorites;
	}

	@Override
	public short getType()
	{
		return TYPE_ID;
	}

	@Override
	public byte getTypeCode()
	{
		return TYPE_ID;
	}

	@Override
	public SharedFolder copyFolder()
	{
		FavoritesNode copy = (FavoritesNode) super.copyFolder();
		copy.favorites = favorites == null ? null : favorites.copy();
		return copy;
	}

	@Override
	public int readFieldCount(ByteBuffer buffer)
	{
		int peekIdx = super.readFieldCount(buffer);
		byte count = buffer.get();
		for (int i = 0; i < count; i++)
		{
			int size = BufferCodec.readUnsignedShort(buffer);
			int tag = buffer.getInt();
			int pos = buffer.position();
			switch (tag)
			{
				case -1785238953:
					this.favorites = FavoriteSet.read(buffer);
					break;
				default:
					addExtra(buffer, size, tag, peekIdx);
					break;
			}
			readExtra(buffer, pos, size, tag);
		}
		return peekIdx + 1;
	}

	@Override
	public int computeFlags(ByteBuffer target, ByteBuffer buffer)
	{
		int peekIdx = super.computeFlags(target, buffer);
		byte count = 0;
		int target_reserve = reserveByte(target);
		int buffer_reserve = reserveLength(buffer);
		if (this.favorites != null)
		{
			count++;
			int test_buf = reserveLength(buffer, -1785238953);
			this.favorites.toBytes(buffer);
			patchLength(buffer, test_buf);
		}
		writeCountedExtras(target, 0, target_reserve, peekIdx);
		patchFieldCount(buffer, count, buffer_reserve, peekIdx);
		return peekIdx + 1;
	}
}
