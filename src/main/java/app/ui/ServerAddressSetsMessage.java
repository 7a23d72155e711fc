package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Type 39: the server address sets of the requested server types and the server's time, handed
 * to a ComponentListener.
 */
public class ServerAddressSetsMessage extends AbstractMessage3 {
	private List<ServerAddressSet> addressSets;
	private long time;

	public ServerAddressSetsMessage(List<ServerAddressSet> addressSets, long time) {
		this.addressSets = addressSets;
		this.time = time;
	}

	@Override
	public void process(Object target) {
		((ComponentListener) target).onComponents(addressSets, time);
	}

	@Override
	public byte getType() {
		return 39;
	}

	public ServerAddressSetsMessage(ByteBuffer buffer) {
		super(buffer);
		assert (buffer != null);
		if (buffer.get() == 0) {
			this.addressSets = null;
		} else {
			int count = BufferCodec.readPackedInt(buffer);
			if (count < 0 || count > buffer.remaining()) {
				throw new BufferUnderflowException();
			}
			this.addressSets = new ArrayList<ServerAddressSet>(count);
			for (int i = 0; i < count; i++) {
				this.addressSets.add(ServerAddressSet.fromBuffer(buffer));
			}
		}
		this.time = BufferCodec.readLong(buffer);
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert (buffer != null);
		if (addressSets == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			BufferCodec.putPackedInt(addressSets.size(), buffer);
			for (ServerAddressSet set : addressSets) {
				set.toBytes(buffer);
			}
		}
		BufferCodec.putLong(time, buffer);
	}
}
