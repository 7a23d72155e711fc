/*
 * Immutable holder that ties an owning BlockRequest to a key, a data type, a permission pool and a
 * short slot number; the type must not be DataId.NONE.
 */
package app.ui;

class SlotReference {

	public final BlockRequest owner;
	public final ShortHash key;
	public final DataId type;
	public final DownloadPermission pool;
	public final short slot;

	public SlotReference(BlockRequest owner, ShortHash key, DataId type, DownloadPermission pool, short slot) {
		assert type != DataId.NONE;
		this.owner = owner;
		this.key = key;
		this.type = type;
		this.pool = pool;
		this.slot = slot;
	}
}
