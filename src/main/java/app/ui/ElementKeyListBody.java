/*
 * Message body holding an optional array of element keys; process hands the array to a
 * GroupsListener. The buffer constructor reads what toBytes writes after the superclass part: a
 * presence byte, then a packed count and that many keys.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ElementKeyListBody extends AbstractMessage2 {

  private ElementKey[] elementKeys;

  public ElementKeyListBody(ElementKey[] keys) {
    super();
    this.elementKeys = keys;
  }

  @Override
  public void process(Object listener) {
    ((GroupsListener) listener).onGroupsChanged(elementKeys);
  }

  @Override
  public byte getType() {
    return (byte) 0x4d;
  }

  public ElementKeyListBody(ByteBuffer source) {
    super(source);
    assert source != null;

    // Zero means no array and leaves elementKeys null; any nonzero byte means a count and keys
    // follow.
    if (source.get() == 0) {
      elementKeys = null;
    } else {
      int varSize = BufferCodec.readPackedInt(source);
      // Rejects a negative count, or one above the bytes remaining, before the array is allocated.
      if (varSize < 0 || varSize > source.remaining()) {
        throw new BufferUnderflowException();
      }
      elementKeys = new ElementKey[varSize];
      for (int i = 0; i < varSize; i++) {
        ElementKey key = ElementKey.readKey(source);
        elementKeys[i] = key;
      }

    }
  }

  @Override
  public void toBytes(ByteBuffer destination) {
    super.toBytes(destination);
    assert destination != null;
    // A null array is written as a single 0, while an empty array is written as 1 then count zero,
    // so each reads back as it was.
    if (elementKeys == null) {
      destination.put((byte) 0);
    } else {
      destination.put((byte) 0x1);
      BufferCodec.putPackedInt(elementKeys.length, destination);
      for (ElementKey key : elementKeys) {
        key.toBytes(destination);
      }

    }

  }

  @Override
  public String toString() {
    String superString = super.toString();
    if (elementKeys != null) {
      superString += "\t\tElementKey[" + elementKeys.length + "]:\n";
      for (ElementKey key : elementKeys) {
        superString += "\t\t\tvar2: " + key + "\n";
      }
    }
    return superString;
  }

}
