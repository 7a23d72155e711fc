/*
 * Notification message carrying a start marker and an end marker, both set to one copy of the
 * signature given to the constructor. Legacy payloads decode as SubscriptionMessage. Each marker
 * is written as a presence byte, followed by its own bytes when present.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SignatureMessage extends NotificationMessage implements SubscriptionHandler {
  private AccessProvider startMarker;
  private AccessProvider endMarker;
  private SubscriptionMessage signatures;

  public SignatureMessage(AccessProvider signature) {
    startMarker = signature.copy();
    // Both fields refer to the same copy, so toBytes writes the same marker bytes twice.
    endMarker = startMarker;
  }

  @Override
  public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
    return new SubscriptionMessage(buffer);
  }

  @Override
  public SerializableException readDestination(ByteBuffer buffer) {
    // getShort with an index reads at the current position without advancing it, so FailureMessage
    // or the base reader still starts from the unchanged position.
    if (2401 == buffer.getShort(buffer.position())) {
      return new FailureMessage(buffer);
    }
    return super.readDestination(buffer);
  }

  @Override
  public byte getType() {
    return 4;
  }

  @Override
  public final boolean hasFixedPartition() {
    return false;
  }

  @Override
  public void setSubscriptions(StoragePlan[] elementCollection) {
    // Each call replaces the stored wrapper with a new one.
    signatures = new SubscriptionMessage(elementCollection);
  }

  @Override
  public PartitioningKey getPartitioningKey() {
    return PartitioningKey.NO_PARTITION;
  }

  @Override
  public void toBytes(ByteBuffer buffer) {
    super.toBytes(buffer);
    assert buffer != null;

    if (startMarker == null) {
      buffer.put((byte) 0);
    }
    else {
      buffer.put((byte) 1);
      startMarker.toBytes(buffer);
    }
    if (endMarker == null) {
      buffer.put((byte) 0);
    }
    else {
      buffer.put((byte) 1);
      endMarker.toBytes(buffer);
    }
  }

  @Override
  public String toString() {
    String legacyName = super.toString();

    legacyName += "\t\taaaSignatureStartMarker: " + startMarker + "\n";
    legacyName = legacyName + "\t\tzzzSignatureEndMarker: " + endMarker + "\n";
    return legacyName;

  }

}
