/*
 * Element carrying an optional array of element keys between two access markers, which start as
 * the same marker made from the access provider at construction. toBytes writes start marker, keys
 * and end marker, each behind a presence byte, and read parses that layout back. A failure reply
 * is told apart from a normal one by peeking its leading short. An items-changed notification
 * replaces the body with a RelationBody.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ElementKeyListElement extends BaseElement
                         implements ItemListener3 {

  private ElementKey[] elementKeys;
  private AccessProvider startMarker;
  private AccessProvider endMarker;
  private RelationBody body;

  public ElementKeyListElement(ElementKey[] keys, AccessProvider accessProvider) {
    this.elementKeys = keys;
    startMarker = accessProvider.createMarker();
    endMarker = startMarker;
  }

  /**
   * Reads what toBytes wrote, the type byte first; the closing marker carries the signature.
   */
  public static ElementKeyListElement read(ByteBuffer source) {
    // Skips the type byte, then reads and discards the start marker; the keys and the end marker
    // follow.
    source.get();
    MetaReply.readOptional(source, AccessProvider::read);
    ElementKey[] keys = MetaReply.readOptional(source, in -> {
      int count = BufferCodec.readPackedInt(in);
      // Rejects a negative count, or one above the bytes remaining, before the array is allocated.
      if (count < 0 || count > in.remaining()) {
        throw new BufferUnderflowException();
      }
      ElementKey[] read = new ElementKey[count];
      for (int i = 0; i < read.length; i++) {
        read[i] = ElementKey.readKey(in);
      }
      return read;
    });
    // The end marker read here is passed in as the provider, so the new element's markers are
    // whatever createMarker returns for it.
    return new ElementKeyListElement(keys, MetaReply.readOptional(source, AccessProvider::read));
  }

  public ElementKey[] getElementKeys() {
    return elementKeys;
  }

  /**
   * Returns the start marker; the constructor sets both markers to the same object, so it is the
   * end marker too.
   */
  public AccessProvider getSignature() {
    return startMarker;
  }

  @Override
  public final AbstractMessage2 createLegacyMessage(ByteBuffer buffer) {
    return new RelationBody(buffer);
  }

  @Override
  public SerializableException readDestination(ByteBuffer source) {
    SerializableException exception;
    // type 2401 marks a failure reply
    if (2401 == source.getShort(source.position())) {
      exception = new FailureMessage(source);
    } else {
      exception = super.readDestination(source);
    }
    return exception;
  }

  @Override
  public byte getType() {
    return (byte) 0x24;
  }

  @Override
  public final boolean hasFixedPartition() {
    return false;
  }

  @Override
  public void onItemsChanged(Relation[] record) {
    // Only the field changes; toBytes does not write this body.
    body = new RelationBody(record);
  }

  @Override
  public PartitioningKey getPartitioningKey() {
    return PartitioningKey.NO_PARTITION;
  }

  @Override
  public void toBytes(ByteBuffer destination) {
    super.toBytes(destination);
    assert destination != null;

    // The order start marker, keys, end marker must stay in step with read, which consumes them in
    // that order.
    if (startMarker == null) {
      destination.put((byte) 0);
    } else {
      destination.put((byte) 0x1);
      startMarker.toBytes(destination);
    }

    if (elementKeys == null) {
      destination.put((byte) 0);
    } else {
      destination.put((byte) 0x1);
      BufferCodec.putPackedInt(elementKeys.length, destination);
      for (ElementKey key : elementKeys) {
        key.toBytes(destination);
      }

    }

    if (endMarker == null) {
      destination.put((byte) 0);
    } else {
      destination.put((byte) 0x1);
      endMarker.toBytes(destination);
    }

  }

  @Override
  public String toString() {
    String superString = super.toString();
    superString += "\t\taaaSignatureStartMarker: " + startMarker + "\n";
    if (elementKeys != null) {
      superString += "\t\tElementKey[" + elementKeys.length + "]:\n";
      for (ElementKey key : elementKeys) {
        superString += "\t\t\tvar2: " + key + "\n";
      }
    }
    superString += "\t\tzzzSignatureEndMarker: " + endMarker + "\n";
    return superString;
  }

}
