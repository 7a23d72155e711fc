/*
 * Element carrying one optional contact identity. toBytes writes the superclass part, then a
 * presence byte and the contact; readContact reads a type byte followed by that optional contact.
 * A groups-changed notification replaces its body with an ElementKeyListBody, which is also the
 * legacy message it builds from a buffer.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ContactInfoElement extends BaseElement
                         implements GroupsListener {

  private ContactIdentity contactInfo;
  private ElementKeyListBody body;

  public ContactInfoElement(ContactIdentity contactInfo) {
    this.contactInfo = contactInfo;
  }

  /**
   * Reads what toBytes wrote, the type byte first: the contact asked for, or null.
   */
  public static ContactIdentity readContact(ByteBuffer source) {
    // Skips the leading type byte without checking it, so the buffer must be positioned at that
    // byte.
    source.get();
    return MetaReply.readOptional(source, AbstractRecord2::deserialize);
  }

  @Override
  public final AbstractMessage2 createLegacyMessage(ByteBuffer buffer) {
    return new ElementKeyListBody(buffer);
  }

  @Override
  public SerializableException readDestination(ByteBuffer source) {
    SerializableException exception;
      exception = super.readDestination(source);

      return exception;
  }

  @Override
  public byte getType() {
    return (byte) 0x4c;
  }

  @Override
  public final boolean hasFixedPartition() {
    return false;
  }

  @Override
  public void onGroupsChanged(ElementKey[] elementKeys) {
    // Only the field is replaced; toBytes does not write the body.
    body = new ElementKeyListBody(elementKeys);
  }

  @Override
  public PartitioningKey getPartitioningKey() {
    return PartitioningKey.NO_PARTITION;
  }

  @Override
  public void toBytes(ByteBuffer destination) {
    super.toBytes(destination);
    assert destination != null;

    // Zero marks an absent contact; 1 marks a present one, followed by its bytes.
    if (contactInfo == null) {
      destination.put((byte) 0);
    } else {
      destination.put((byte) 0x1);
      contactInfo.toBytes(destination);
    }

  }

  @Override
  public String toString() {
    String superString = super.toString();
    superString += "\t\tcontactinfo1: " + contactInfo + "\n";
    return superString;
  }

}
