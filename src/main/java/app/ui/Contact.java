/*
 * Holds one contact record and converts it to and from a tagged binary form in which each field is
 * an entry of length, int code and body. readFieldCount fills fields by matching codes and passes
 * unknown codes to the superclass's extra handling. writeFieldCount emits one entry per field and
 * patches each entry's length after its body. Contacts order by their key, and clone() and copy()
 * share one superclass copy.
 */
package app.ui;

import java.nio.ByteBuffer;

public final class Contact extends AbstractRecord2 implements Cloneable, Comparable {

  private FileName2 displayName; 
  
  private ElementKey key;

  private byte rank;
  
  private String localName;

  private ContactSet identities;
  
  private String nickname;
  
  private boolean active;
  
  private ActivationCode settings;
  
  @Override
  public short getType() { return 321; }
  
  /**
   * Looks up the identity of type 1 in the contact set; returns null when there is no contact set
   * or no such identity.
   */
  public String getEmail() {
    ContactSet ids = getIdentities();
    if (ids == null) return null;
    ContactIdentity e = ids.getContactByType((byte) 1);
    return e == null ? null : e.getIdentifier();
  }

  public FileName2 getDisplayName() { return displayName; }
  
  public ElementKey getKey() { return key; }

  public ContactSet getIdentities() { return identities; }
  
  /**
   * Wraps the checked CloneNotSupportedException in LinkedRuntimeException so callers need no try
   * block; clone() delegates here.
   */
  public Contact copy() {
    try { return (Contact) super.clone(); }
    catch (CloneNotSupportedException cnse) { throw new LinkedRuntimeException(cnse); }
  }

  @Override
  public String toString() {
    String content = "Name: " + getDisplayName();
    content += "\tEmail: " + getEmail();
    content += "\tKey: " + getKey();
    return content;
  }
  
  @Override
  public Object clone() { return copy(); }

  /**
   * Throws NullPointerException if this contact's key is null; the resulting order is whatever
   * ElementKey.compareKey defines.
   */
  public int compareKeys(Contact a) { return key.compareKey(a.key); }

  /**
   * Throws ClassCastException when other is not a Contact.
   */
  @Override
  public int compareTo(Object other) { return compareKeys((Contact) other); }
  
  // *** codec *** //
  
  public Contact() { }
  
  @Override
  public int readFieldCount(ByteBuffer buffer) {
    int fields = super.readFieldCount(buffer);
    // The entry count is one signed byte, so the loop runs only for counts 0 to 127; each entry
    // starts with an unsigned-short length and an int code, and offset marks where its body
    // begins.
    for(int run = 0, fieldCount = buffer.get(); run < fieldCount; run++) {
      int next = BufferCodec.readUnsignedShort(buffer), 
          code = buffer.getInt(), 
          offset = buffer.position();
      switch(code) {
        case  1071138350 : active = BufferCodec.readBoolean(buffer); break;
        case  -1613589672: rank = BufferCodec.readByte(buffer); break;
        case  780817917  : nickname = BufferCodec.readChars(buffer
            ); break;
        case  -567451565 : identities = ContactSet.fromBytes(buffer); break;
        case  -566947566 : settings = ActivationCode.read(buffer); break;
        case  -1205395306: localName = BufferCodec.readChars(buffer); break;
        case  3373707    : displayName = FileName2.read(buffer); break;
        case  -147152236 : key = ElementKey.readKey(buffer); break;
        default: addExtra(buffer, next, code, fields);
      }
      // readExtra runs after every entry, known or unknown, with that entry's body start and
      // declared length.
      readExtra(buffer, offset, next, code);
    }
    return fields + 1;
  }
  
  @Override
  public int writeFieldCount(ByteBuffer buffer) {
    int fields = super.writeFieldCount(buffer);
    int offset = reserveByte(buffer), next;
    byte subs = 0;
    // active and rank are always written because primitives have no null; the reference fields
    // below are written only when non-null, so a decoded contact keeps null for any that were
    // absent.
    next = reserveHeader(buffer, 1071138350); subs++; BufferCodec.putBoolean(active, buffer); patchLength(buffer, next);
    if(identities != null) {
      subs++; next = reserveHeader(buffer, -567451565);
      identities.toBytes(buffer);
      patchLength(buffer, next); 
    }
    if(settings != null) {
      subs++; next = reserveHeader(buffer, -566947566);
      settings.toBytes(buffer);
      patchLength(buffer, next); 
    }
    if(nickname != null) {
      subs++; next = reserveHeader(buffer, 780817917);
      BufferCodec.putChars(nickname, buffer);
      patchLength(buffer, next);
    }
    next = reserveHeader(buffer, -1613589672); subs++; BufferCodec.putByte(rank, buffer); patchLength(buffer, next);
    if(localName != null) {
      subs++; next = reserveHeader(buffer, -1205395306);
      BufferCodec.putChars(localName, buffer);
      patchLength(buffer, next);
    }
    if(displayName != null) { 
      subs++; next = reserveHeader(buffer, 3373707);
      displayName.toBytes(buffer);
      patchLength(buffer, next); 
    }
    if(key != null) { 
      subs++; next = reserveHeader(buffer, -147152236);
      key.toBytes(buffer);
      patchLength(buffer, next); 
    }
    writeCountedExtras(buffer, subs, offset, fields);
    return fields + 1;
  }
}
