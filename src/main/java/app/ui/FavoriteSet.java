package app.ui;

import java.nio.ByteBuffer;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keys of the items marked as favourites. Written as a packed count followed by the keys.
 */
public class FavoriteSet {

	private final Set<ElementKey> keys = new LinkedHashSet<ElementKey>();

	public boolean contains(ElementKey key) {
		return keys.contains(key);
	}

	public void add(ElementKey key) {
		keys.add(key);
	}

	public FavoriteSet copy() {
		FavoriteSet copy = new FavoriteSet();
		copy.keys.addAll(keys);
		return copy;
	}

	public static FavoriteSet read(ByteBuffer in) {
		FavoriteSet set = new FavoriteSet();
		int count = BufferCodec.readPackedInt(in);
		for (int i = 0; i < count; i++) {
			set.keys.add(ElementKey.readKey(in));
		}
		return set;
	}

	public void toBytes(ByteBuffer out) {
		BufferCodec.putPackedInt(keys.size(), out);
		for (ElementKey key : keys) {
			key.toBytes(out);
		}
	}
}
