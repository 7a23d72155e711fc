package app.ui;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Type 38 request for the server addresses of the selected server types; the reply is a
 * ServerAddressSetsMessage with the address sets and the server's time.
 */
public class ServerTypeCollectionMessage extends AbstractMessage4 implements ComponentListener {

	private Set<ServerType> selection;
	private ServerAddressSetsMessage reply;

	public ServerTypeCollectionMessage(Set<ServerType> selection) {
		this.selection = selection;
	}

	@Override
	public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
		return new ServerAddressSetsMessage(buffer);
	}

	@Override
	public byte getType() {
		return 38;
	}

	@Override
	public final boolean hasFixedPartition() {
		return false;
	}

	@Override
	public void onComponents(List<ServerAddressSet> addressSets, long value) {
		reply = new ServerAddressSetsMessage(addressSets, value);
	}

	@Override
	public PartitioningKey getPartitioningKey() {
		return PartitioningKey.NO_PARTITION;
	}

	/**
	 * Reads what toBytes wrote, the type byte first.
	 */
	public static ServerTypeCollectionMessage read(ByteBuffer buffer) {
		buffer.get();
		if (buffer.get() == 0) {
			return new ServerTypeCollectionMessage(null);
		}
		int count = BufferCodec.readPackedInt(buffer);
		Set<ServerType> selection = new HashSet<ServerType>();
		for (int i = 0; i < count; i++) {
			selection.add(ServerType.fromBytes(buffer));
		}
		return new ServerTypeCollectionMessage(selection);
	}

	/** The server types asked for; null asks for all. */
	public Set<ServerType> getSelection() {
		return selection;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert (buffer != null);
		if (selection == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			BufferCodec.putPackedInt(selection.size(), buffer);
			for (ServerType type : selection) {
				type.toBytes(buffer);
			}
		}
	}
}
