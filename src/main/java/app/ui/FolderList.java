/*
 * Keeps a list of folder keys sorted by the lower-case hash of a file name, with each key's hash
 * held in the parallel ranks list. A folder appears at most once, because addFolder removes it
 * before inserting it. The serialized form is a format byte of 1, a short count, then a key and an
 * int rank for each folder.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class FolderList implements Cloneable
{
	private ElementKey[] folders;

	private int[] ranks;

	public FolderList(FileName fileName, ElementKey key)
	{
		this.folders = new ElementKey[] { key };
		this.ranks = new int[] { fileName.lowerCaseHash() };
	}

	public FolderList(ByteBuffer bb)
	{
		byte format = bb.get();
		// Only format 1 is known; the count is read as a signed short.
		assert (format == 1);
		short folderCount = bb.getShort();
		folders = new ElementKey[folderCount];
		ranks = new int[folderCount];
		for (int i = 0; i < folderCount; i++)
		{
			folders[i] = ElementKey.readKey(bb);
			ranks[i] = bb.getInt();
		}
	}

	public ElementKey[] getFolders()
	{
		return folders;
	}

	public void addFolder(ElementKey folder, FileName fileName)
	{
		removeFolder(folder);
		assert (ArrayUtil.indexOf(folders, folder) == -1);
		// binarySearch returns -(insertion point) - 1 when no rank matches; for example, ranks [3,
		// 9] and hash 5 give -2, which turns into index 1 and leaves [3, 5, 9].
		int idx = Arrays.binarySearch(ranks, fileName.lowerCaseHash());
		if (idx < 0)
			idx = -idx - 1;

		ranks = ArrayUtil.add(ranks, fileName.lowerCaseHash(), idx);
		ElementKey[] newFolders = new ElementKey[folders.length + 1];
		folders = ArrayUtil.insertAt(folders, folder, idx, newFolders);
	}

	public void removeFolder(ElementKey folder)
	{
		int idx = ArrayUtil.indexOf(folders, folder);
		if (idx >= 0)
		{
			ranks = ArrayUtil.remove(ranks, idx);
			folders = ArrayUtil.removeAt(folders, idx, new ElementKey[folders.length - 1]);
		}
	}

	/**
	 * Looks only at whether any folder is held; path is not read.
	 */
	public boolean isNonEmpty(Path path)
	{
		return !isEmpty();
	}

	public boolean containsFolder(ElementKey folder)
	{
		return ArrayUtil.contains(folders, folder);
	}

	public boolean isEmpty()
	{
		return folders.length == 0;
	}

	public FolderList copy()
	{
		try
		{
			return (FolderList) super.clone();
		} catch (CloneNotSupportedException e)
		{
			throw new LinkedRuntimeException(e);
		}
	}

	public void toBytes(ByteBuffer bb)
	{
		bb.put((byte) 1);
		// The count is written as a short, so it must not exceed Short.MAX_VALUE.
		assert (folders.length <= Short.MAX_VALUE);
		bb.putShort((short) folders.length);
		for (int i = 0; i < folders.length; i++)
		{
			folders[i].toBytes(bb);
			bb.putInt(ranks[i]);
		}
	}

	public static FolderList fromBytes(ByteBuffer bb)
	{
		return new FolderList(bb);
	}

	@Override
	public String toString()
	{
		return FolderList.class.getSimpleName() + "(folders: " + folders.length + ')';
	}

	@Override
	public Object clone()
	{
		return copy();
	}
}
