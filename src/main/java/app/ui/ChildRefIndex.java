/*
 * Holds a version-sorted array of ChildRefs and an encrypted owner key, and answers lookups by
 * exact stamp or by key type. findByVersion binary-searches the array and then widens to all
 * neighbors with the same stamp, while filterEntries scans in array order. On write the entries go
 * to the trailer buffer and the owner key to the header buffer; readFieldCount restores either one
 * by its tag.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

public class ChildRefIndex extends ImmutableValueNode {

  private Ciphertext ownerKey;
  /**
   * Child references sorted by version in ascending order.
   */
  private ChildRef entries[];

  /**
   * Returns the version change that occurred at <strong>versionStamp</strong>
   * Since the {@link ChildRefIndex#entries} array is sorted by version ascensing,
   * any matching entries are clustered around the match <strong>a[index]</strong>.
   */
  @Nonnull
  public List<ChildRef> findByVersion(long versionStamp) {
    final List<ChildRef> matches = new ArrayList<>();
    // binarySearch returns any one matching index, not necessarily the first, and a negative value
    // when no entry has this stamp, which yields the empty list.
    int index = Arrays.binarySearch(this.entries, versionStamp, new LongValueComparator(this));
    if(index < 0)
      return matches;
    while(--index>=0 && this.entries[index].getVersionStamp() == (versionStamp));
    while(++index < this.entries.length && this.entries[index].getVersionStamp() == (versionStamp)){
      matches.add(this.entries[index]);
    }
    return matches;
  }

  /**
   * Ordered by version ascending
   */
  @Nonnull
  public List<ChildRef> filterEntries(@Nonnull final byte[] typeMask,
                                      final boolean includeFlagged){
    final List<ChildRef> matches = new ArrayList<>();

    // A null mask accepts every type despite the annotation, and flagged refs pass only with
    // includeFlagged; keeping array order keeps the result ascending by version.
    for(final ChildRef item : this.entries)
      if(typeMask == null || item.getChildKey().matchesAnyType(typeMask))
        if(includeFlagged || !item.isFlagged())
          matches.add(item);
    return matches;
  }


  @Override
  public void assignFrom(Element2 element) {
    // The given element must be this node's peer; the key to set is looked up on it as a
    // JournaledNode, and a suspension there is rethrown as an unchecked LinkedRuntimeException.
    assert element.getElementKey().equals(getPeerKey()) : getPeerKey() + ", " + getElementKey() + ", " + element.getElementKey();
    try {
      setKeyQuietly(((JournaledNode)element).findNodeForKey(getElementKey()));
    } catch (ElementSuspendedException e) {
      throw new LinkedRuntimeException(e);
    }
  }

  @Override
  public ImmutableValueNode copyWith(Element2 successor) {
    throw new RuntimeException("Encryption is managed by server. No need for replacement.");
  }

  @Override
  public ElementEvent getPolicy() {
    try {
      // The policy names the grandparent; an ElementException while resolving either parent makes
      // the method return null.
      return new ElementEvent(getParent().getParent(), this, Category.GENERAL);
    }catch(ElementException e){
      return null;
    }
  }

  @Override
  public short getType() {
    return 24;
  }

  // Binary Stream ************************************************

  @Override
  public int readFieldCount(final ByteBuffer buffer) {
    int fieldCount = super.readFieldCount(buffer);
    final byte fc = buffer.get();
    for (int i = 0; i < fc; i++) { // fc = Nr of fieldND
      final int fieldLen = BufferCodec.readUnsignedShort(buffer);
      final int fieldTag = buffer.getInt();
      final int fieldOldPos = buffer.position();
      switch (fieldTag) {
        case 1450207104:
          ownerKey = Ciphertext.read(buffer);
          break;
        case 1659526655:
          final int num = BufferCodec.readPackedInt(buffer);
          this.entries = new ChildRef[num];
          for (int pos = 0; pos < num; pos++) {
            final ChildRef item = ChildRef.fromBytes(buffer);
            this.entries[pos] = item;
          }
          break;
        default:
          addExtra(buffer, fieldLen, fieldTag, fieldCount);
      }
      readExtra(buffer, fieldOldPos, fieldLen, fieldTag);
    }
    return (fieldCount + 1);
  }

  /**
   * A count byte is reserved in the header and a start position in the trailer; each field gets a
   * tagged length placeholder patched after its body, then writeCountedExtras records the header
   * count of 1 for ownerKey and writeTrailer the trailer count of 1 for entries, or 0 for a null
   * field.
   */
  @Override
  public int computeFlags(ByteBuffer h, ByteBuffer bb) {
    final int fieldCount = super.computeFlags(h, bb);
    byte fieldCount2 = 0;
    byte fieldCount3 = 0;
    final int extraPos = reserveByte(h);
    int currentPos = reserveLength(bb);

    // Entries go to bb and are counted in the trailer. ownerKey goes to h.
    if (this.entries != null) {
      fieldCount3++;
      final int lenPos = reserveLength(bb, 1659526655);
      BufferCodec.putPackedInt(this.entries.length, bb);
      for(final ChildRef entry : this.entries){
        entry.toBytes(bb);
      }
      patchLength(bb, lenPos);
    }

    if (this.ownerKey != null) {
      fieldCount2++;
      final int lenPos = reserveLength(h, 1450207104);
      this.ownerKey.toBytes(h);
      patchLength(h, lenPos);
    }

    writeCountedExtras(h, fieldCount2, extraPos, fieldCount);
    writeTrailer(bb, fieldCount3, currentPos, fieldCount);
    return fieldCount + 1;
  }
}
