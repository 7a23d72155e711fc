package app.ui;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores an owner's stamp map as a count followed by (element key, stamp) entries.
 */
public class StampMapSerializer extends ResizingCodec<HashMap<ElementKey, Integer>> {

	@Override
	protected void writeTo(HashMap<ElementKey, Integer> stamps, ByteBuffer buff) {
		buff.putInt(stamps.size());
		for (Map.Entry<ElementKey, Integer> e : stamps.entrySet()) {
			new StampEntry(e.getKey(), e.getValue()).toBytes(buff);
		}
	}

	@Override
	protected HashMap<ElementKey, Integer> readFrom(ByteBuffer buff) {
		int count = buff.getInt();
		HashMap<ElementKey, Integer> stamps = new HashMap<ElementKey, Integer>(count * 2);
		for (int i = 0; i < count; i++) {
			StampEntry entry = StampEntry.readEntry(buff);
			stamps.put(entry.element, entry.stamp);
		}
		return stamps;
	}
}
