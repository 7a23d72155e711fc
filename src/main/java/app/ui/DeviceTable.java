package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The devices of a room, each with its private key. Record type 13.
 */
public class DeviceTable extends AbstractRecord2 {
	private LinkedHashMap<ElementKey, PrivateKey> devices = new LinkedHashMap<ElementKey, PrivateKey>();

	@Override
	public short getType() {
		return 13;
	}

	public synchronized PrivateKey getDevice(ElementKey deviceId) {
		return devices.get(deviceId);
	}

	public synchronized List<ElementKey> getDeviceIds() {
		return new ArrayList<ElementKey>(devices.keySet());
	}

	public synchronized DeviceTable copyDevices() {
		DeviceTable copy = new DeviceTable();
		copy.devices.putAll(devices);
		copy.extras = extras == null ? null : new ArrayList<Extra>(extras);
		return copy;
	}

	@Override
	public int readFieldCount(ByteBuffer in) {
		int level = super.readFieldCount(in);
		int count = in.get();
		for (int i = 0; i < count; i++) {
			int length = BufferCodec.readUnsignedShort(in);
			int tag = in.getInt();
			int start = in.position();
			switch (tag) {
			case 1559801053: {
				int n = BufferCodec.readPackedInt(in);
				devices = new LinkedHashMap<ElementKey, PrivateKey>(n * 2);
				for (int j = 0; j < n; j++) {
					ElementKey id = ElementKey.readKey(in);
					devices.put(id, PrivateKey.read(in));
				}
				break;
			}
			default:
				addExtra(in, length, tag, level);
			}
			readExtra(in, start, length, tag);
		}
		return level + 1;
	}

	@Override
	public synchronized int writeFieldCount(ByteBuffer out) {
		int level = super.writeFieldCount(out);
		int countPos = reserveByte(out);
		int mark = reserveLength(out, 1559801053);
		BufferCodec.putPackedInt(devices.size(), out);
		for (java.util.Map.Entry<ElementKey, PrivateKey> e : devices.entrySet()) {
			e.getKey().toBytes(out);
			e.getValue().toBytes(out);
		}
		patchLength(out, mark);
		writeCountedExtras(out, 1, countPos, level);
		return level + 1;
	}
}
