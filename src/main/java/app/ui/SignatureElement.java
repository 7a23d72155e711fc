/*
 * Element carrying an optional element key between two access markers, both set at construction to
 * one marker from the provider. It writes them in that order, with a presence byte before each. It
 * reports a fixed partition, with NO_PARTITION as its key. A failure reply is detected by peeking
 * its leading short, and onReady replaces the body with an empty SignatureBody.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SignatureElement extends BaseElement
                         implements Notifiable {

  private ElementKey elementKey;
  private AccessProvider startMarker;
  private AccessProvider endMarker;
  private SignatureBody body;

  public SignatureElement(ElementKey elementKey, AccessProvider accessProvider) {
    this.elementKey = elementKey;
    startMarker = accessProvider.createMarker();
    endMarker = startMarker;
  }

  @Override
  public final AbstractMessage2 createLegacyMessage(ByteBuffer buffer) {
    return new SignatureBody(buffer);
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
    return (byte) 0x18;
  }

  @Override
  public final boolean hasFixedPartition() {
    return true;
  }

  @Override
  public void onReady() {
    body = new SignatureBody();
  }

  @Override
  public PartitioningKey getPartitioningKey() {
    return PartitioningKey.NO_PARTITION;
  }

  @Override
  public void toBytes(ByteBuffer destination) {
    super.toBytes(destination);
    assert destination != null;

    // Start marker, key and end marker are written in this fixed order, so a reader must consume
    // them the same way.
    if (startMarker == null) {
      destination.put((byte) 0);
    } else {
      destination.put((byte) 0x1);
      startMarker.toBytes(destination);
    }

    if (elementKey == null) {
      destination.put((byte) 0);
    } else {
      destination.put((byte) 0x1);
      elementKey.toBytes(destination);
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
    superString += "\t\telementkey1: " + elementKey + "\n";
    superString += "\t\tzzzSignatureEndMarker: " + endMarker + "\n";
    return superString;
  }

}
