/*
 * Gives a typed key-value view over a shared persistent cache of serialized entries. Each key and
 * value is encoded with its codec and prefixed by this view's id byte. The id byte is part of
 * every stored key, and forEach hands only entries carrying that id to the visitor. flush closes
 * the underlying cache.
 */
package app.ui;

public class TypedCache<K, V> implements KeyValueStore<K, V> {
    private byte id;
    private Codec<K> keyCodec;
    private Codec<V> valueCodec;
    private PersistentCache<SerializedKey, SerializedValue> map;

    public TypedCache(byte id, Codec<K> keyCodec, Codec<V> valueCodec,
        PersistentCache<SerializedKey, SerializedValue> cache) {
        this.id = id;
        this.keyCodec = new CodecAdapter<K>(keyCodec);
        this.valueCodec = new CodecAdapter<V>(valueCodec);
        this.map = cache;
    }

    @Override
    public boolean contains(K key) throws DbSerializationException, CacheLockException, CacheClosedException {
        return map.contains(new SerializedKey(keyCodec, key, id));
    }

    @Override
    public V get(K key) throws DbSerializationException, CacheLockException, CacheClosedException {
        // A null from the cache means no entry, which is returned as null; otherwise the value is
        // decoded with the value codec.
        SerializedValue value = map.get(new SerializedKey(keyCodec, key, id));
        if (value == null)
            return null;
        else
            return value.decode(valueCodec);
    }

    @Override
    public void put(K key, V value) throws DbSerializationException, CacheLockException, BusyException, CacheClosedException {
        map.put(new SerializedKey(keyCodec, key, id), new SerializedValue(valueCodec, value, id));
    }

    @Override
    public void remove(K key) throws CacheLockException {
        map.remove(new SerializedKey(keyCodec, key, id));
    }

    @Override
    public void forEach(CacheListener<K, V> visitor) throws CacheLockException {
        map.forEach(new TypedEntryVisitor<K, V>(id, keyCodec, valueCodec, visitor));
    }

    @Override
    public void flush() {
        map.close();
    }
}
