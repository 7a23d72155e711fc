/*
 * Narrows a raw cache traversal to one typed view. Entries whose key tag byte equals the id are
 * decoded with the key and value codecs and passed to the wrapped listener, and all others are
 * skipped. The raw onEntry casts its arguments to the serialized key and value types.
 */
package app.ui;

public class TypedEntryVisitor<K, V> implements CacheListener {
    private byte id;
    private CacheListener<K, V> visitor;
    private Codec<K> keyCodec;
    private Codec<V> valueCodec;

    public TypedEntryVisitor(byte id, Codec<K> keyCodec, Codec<V> valueCodec,
        CacheListener<K, V> visitor) {
        this.id = id;
        this.visitor = visitor;
        this.keyCodec = keyCodec;
        this.valueCodec = valueCodec;
    }

    public void visit(SerializedKey key, SerializedValue value) throws DuplicateException {
        if (key.getType() == this.id)
            visitor.onEntry(key.decode(keyCodec), value.decode(valueCodec));
    }

	@Override
	public void onEntry(Object key, Object value) throws DuplicateException {
		visit((SerializedKey)key, (SerializedValue)value);
	}
}
