package app.ui;

/**
 * A folder element of type 6 whose folder data is a keyed node: it is unlocked with a password
 * payload or a user's sealed socket, and shared through a plain sharer.
 */
public class ItemNode extends SharedFolder
{
	public static final byte TYPE_ID = (byte) 6;

	public ItemNode()
	{
	}

	public KeyedNode getKeyedNode()
	{
		return (KeyedNode) getFolderData();
	}

	/**
	 * Unlocks this item with the password payload.
	 */
	public void detach(EmptyPayload password) throws ElementSuspendedException, AlreadyUnlockedException
	{
		getKeyedNode().writeTo(this, password);
	}

	@Override
	public Sharer createView()
	{
		return new PlainSharer(this, getFolderData());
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
}
