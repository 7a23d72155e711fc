/*
 * Keeps an array of ChildChange entries with the newest at index 0, plus a map from version stamp
 * to a journal count, and writes both as tagged record fields. The add methods prepend a local,
 * remote or flagged change by copying into an array one slot longer. The queries walk from newest
 * to oldest and keep the first change seen per child key, so the newest change for a key wins.
 * consolidate drops the oldest entries by a count looked up in another journal's index and then
 * shares that journal's index map.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Journal of child reference changes; the newest change comes first.
 */
public class ChildChangeJournal extends AbstractRecord2 {
  private final static Logger log = LoggerFactory.getLogger(ChildChangeJournal.class);
  /**
   * Child changes, newest first.
   */
  @Nonnull
  private ChildChange[] changes = new ChildChange[0];

  /**
   * Index from version stamp to journal position.
   */
  @Nonnull
  private Map<Integer, Integer> indexByStamp =
      Collections.synchronizedMap(new HashMap<>());

  /** Returns the changes with the given version stamp, one per child key */
  @Nonnull
  public List<ChildChange> changesAtStamp(long versionStamp){
    // Keeps only the first, newest, change per child key among those with this stamp; the inner
    // scan over the matches so far makes it quadratic in the number of matches.
    final List<ChildChange> items = new ArrayList<>();
    for(int i = 0; i < this.changes.length; i++) {
      final ChildChange item = this.changes[i];
      if(item.getVersionStamp() == versionStamp) {
        boolean isNew = true;
        for(final ChildChange compare : items) {
          if(compare.getEntry().getChildKey().equals(item.getEntry().getChildKey())) {
            isNew = false;
            break;
          }
        }
        if(isNew)
          items.add(item);
      }
    }
    return items;
  }

  /** Returns the changes whose child key matches the type mask, one per child key,
   * WITHOUT destroying the order*/
  public List<ChildChange> filterChanges(@Nullable final byte[] typeMask){
    final List<ChildChange> res = new ArrayList<>();
    for(ChildChange itemGroup : this.changes) {
      // A null or empty mask accepts every change; otherwise a change passes when its key matches
      // any type in the mask. Only the first passing change per key is kept, so an older change
      // for the same key is skipped even if its stamp or remote flag differs.
      if (typeMask == null || typeMask.length == 0 || itemGroup.getEntry().getChildKey().matchesAnyType(typeMask)) {
        boolean first = true;
        for (final ChildChange itemOut : res) {
          if (itemOut.getEntry().getChildKey().equals(itemGroup.getEntry().getChildKey())) {
            first = false;
            break;
          }
        }
        if (first)
          res.add(itemGroup);
      }
    }
    return res;
  }

  /**
   * Local change with flags 0; addRemote differs only in marking the change remote, and addFlagged
   * sets flag bit 1 so ChildRef.isFlagged returns true.
   */
  public void addDeletion(@Nonnull final ElementKey key, long expiredStamp){
    appendChange(new ChildChange(new ChildRef(key, expiredStamp), false));
  }

  public void addRemote(@Nonnull final ElementKey delVersion, long expiredStamp){
    appendChange(new ChildChange(new ChildRef(delVersion, expiredStamp), true));
  }

  public void addFlagged(@Nonnull final ElementKey flaggedKey, long expiredStamp){
    appendChange(new ChildChange(
        new ChildRef(flaggedKey, expiredStamp, (byte) 1), false));
  }

  /**
   * Prepends by a full copy, e.g. a journal of 3 entries becomes 4 with the new item at 0 and the
   * old ones moved to 1..3.
   */
  private void appendChange(@Nonnull ChildChange item) {
    final ChildChange[] newArray = new ChildChange[this.changes.length + 1];
    newArray[0] = item;
    System.arraycopy(this.changes, 0, newArray, 1, this.changes.length);
    this.changes = newArray;
  }

  /**
   * Keeps only the first length minus purgeEnd entries, the newest; e.g. 10 entries with purgeEnd
   * 4 keep indices 0..5 and drop the 4 oldest. The asserts require the stamp to be in the other
   * index with a positive count no larger than this size; with assertions off a missing stamp
   * throws NullPointerException on unboxing and a count above the size throws
   * NegativeArraySizeException.
   */
  public void consolidate(int versionStampAtConsolidation, final ChildChangeJournal consolidated) {
    final Integer purgeEnd = consolidated.indexByStamp.get(versionStampAtConsolidation);
    assert purgeEnd != null;
    assert purgeEnd > 0 : purgeEnd; // must grant at least that the version we store is kept
    final int purgeStart = this.changes.length - purgeEnd;
    assert purgeStart >= 0 : "Changes to keep < 0: " + purgeStart
        + "; versionStampAtConsolidation: " + versionStampAtConsolidation
        + "; journal to be purged: " + this.toString()
        + "; consolidated journal: " + consolidated.toString()
        + " @jdoe";
    // From here both journals hold the same map object, so trimIndex on either one changes the
    // other's index as well.
    this.indexByStamp = consolidated.indexByStamp;
    final ChildChange[] purgedList = new ChildChange[purgeStart];
    System.arraycopy(this.changes, 0, purgedList, 0, purgeStart);
    this.changes = purgedList;
  }

  /**
   * Removes index entries for version stamps below the given one.
   */
  public void trimIndex(int notBelowVersion){
    assert Asserts.isEnabled();
    // Iterates a copy of the keys because removing from the map while iterating its own key set
    // would throw ConcurrentModificationException; e.g. stamps {3,7,9} with notBelowVersion 7
    // leave {7,9}.
    for (final Integer stamp : new HashSet<>(this.indexByStamp.keySet())) {
      if (stamp < notBelowVersion)
        this.indexByStamp.remove(stamp);
    }
  }

  public int size(){
    return this.changes.length;
  }

  /**
   * New array and new map, so adding to, purging or trimming the copy leaves this journal
   * unchanged; the ChildChange objects themselves are shared.
   */
  public ChildChangeJournal copy(){
    final ChildChangeJournal copy = new ChildChangeJournal();
    copy.changes = this.changes.clone();
    copy.indexByStamp = new HashMap<>(this.indexByStamp);
    return copy;
  }

  @Override
  public short getType() {
    return 22;
  }

  /** @return number of purged elements */
  public int purgeForeignChanges(final ElementKey deniedContextKey) {
    int purged = 0;
    ChildChange[] filtered = this.changes;
    for(int i = 0; i < this.changes.length; i++) {
      final ChildChange item = this.changes[i];
      // A change is purged when its key matches none of KEY_TYPES_MINUS_27, the same set
      // ChildRef's constructor logs against.
      if (!item.getEntry().getChildKey().matchesAnyType(ElementTypes.KEY_TYPES_MINUS_27)){
        assert item.isRemote() : "Unexpected ChildChange found: " + item;
        final ChildChange[] purging = new ChildChange[filtered.length - 1];
        // The loop indexes the unchanged original while filtered shrinks, so original slot i sits
        // at i - purged in filtered; e.g. purging originals 1 and 3 of five removes filtered slot
        // 1, then slot 3-1 = 2.
        System.arraycopy(filtered, 0, purging, 0, i - purged);
        System.arraycopy(filtered, i - purged + 1, purging, i - purged, purging.length - (i - purged));
        filtered = purging;
        purged++;
        log.error("Purged non ITEM_TYPES element from NCA journal: "+ item +
            "; Containing folder: " + deniedContextKey + ")");
      }
    }
    this.changes = filtered;
    return purged;
  }

  @Override
  public String toString(){
    final StringBuilder buff = new StringBuilder("Size: " + this.changes.length + "; " + this.indexByStamp.toString() + "; [");
    boolean first = true;
    for(ChildChange item : this.changes) {
      if(!first)
        buff.append(",");
      first = false;
      buff.append(item.toString());
    }
    buff.append("]");
    return buff.toString();
  }

  /**
   * Reads the base fields, then a one-byte count of tagged fields, each an unsigned short length
   * and an int tag. The journal tag rebuilds the array from a packed count of ChildChange records
   * and the index tag rebuilds the map from a packed count of int pairs; other tags go to
   * addExtra, and readExtra runs after every field with its start position and length. Returns one
   * more than the base count, like writeFieldCount.
   */
  @Override
	public int readFieldCount(final ByteBuffer bb){
		int fieldNum = super.readFieldCount(bb);
		final byte fc = bb.get();
		for (int i = 0; i < fc; i++) { // fc = Nr of fields
			final int len = BufferCodec.readUnsignedShort(bb);
			final int fieldTag = bb.getInt();
			final int fieldStart = bb.position();
			switch (fieldTag) {
			case 738943683:
					final int idx = BufferCodec.readPackedInt(bb);
					this.changes = new ChildChange[idx];
					for (int x = 0; x < this.changes.length; x++) {
						final ChildChange childCh = ChildChange.fromBytes(bb);
            this.changes[x] = childCh;
					}
				break;
			case 1954203944:
				final int count = BufferCodec.readPackedInt(bb);
				this.indexByStamp = new LinkedHashMap<>(count);
				for (int x = 0; x < count; x++) {
					Integer key = BufferCodec.readInt(bb);
					Integer value = BufferCodec.readInt(bb);
					this.indexByStamp.put(key, value);
				}
			break;
			default:
				addExtra(bb, len, fieldTag, fieldNum);
			}
			readExtra(bb, fieldStart, len, fieldTag);
			}
		return fieldNum + 1;
	}

	/** Saves {@link AbstractRecord2} to byte sequence */
	@Override
	public int writeFieldCount(final ByteBuffer h){
		// Mirrors readFieldCount: a byte is reserved for the field count, each non-null field gets
		// a tagged length placeholder that patchLength fills once its body is written, and
		// writeCountedExtras finally stores the count.
		final int fc = super.writeFieldCount(h);
	  byte fieldCount = 0;
    final int extraPos = reserveByte(h);

		if (this.changes != null) { fieldCount++;
			final int startPos = reserveLength(h, 738943683);
      BufferCodec.putPackedInt(this.changes.length, h);
      for (final ChildChange item : this.changes)
        item.toBytes(h);
			patchLength(h, startPos);
		}

    if (this.indexByStamp != null) { fieldCount++;
      final int startPos = reserveLength(h, 1954203944);
      // count is decremented once per written entry, so the assert catches a map whose size
      // changed between size() and the loop, which would leave the written count out of step with
      // the pairs that follow it.
      int count = this.indexByStamp.size();
      BufferCodec.putPackedInt(count, h);
      for (Map.Entry<Integer, Integer> entry : this.indexByStamp.entrySet()) {
        Integer key = entry.getKey();
        Integer value = entry.getValue();
        BufferCodec.putInt(key, h);
        BufferCodec.putInt(value, h);
        count--;
      }
      assert count == 0;
      patchLength(h, startPos);
		}

    writeCountedExtras(h, fieldCount, extraPos, fc);
		return fc + 1;
	}

  @Override
  public Object clone() {
    // Delegates to copy, so a clone gets its own array and map.
    return this.copy();
  }
}
