/*
 * Stores a user profile, its keys, an Account of preferences and a map of named settings, and
 * serializes them as code-tagged entries. Getters and the SettingsStore methods work on the
 * in-memory state. readFieldCount rebuilds that state entry by entry, and writeFieldCount writes
 * each non-null field. Equality and hashing use getUserId, which falls back to the deprecated
 * name.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class Profile extends AbstractRecord2 implements SettingsStore {
  @Deprecated
  private String name;

  private Handle userId;

  private Account metadata;
  
  /** Named settings stored with this profile. */
  private HashMap<String, AbstractRecord2> properties;
  
  private ElementKey ownerKey, key;
  
  public Profile(Handle userId, ElementKey userKey, ElementKey ownerKey) { 
    // Checked only when assertions are enabled; a null userId still fails at getName below.
    assert userId != null;
    assert userKey != null;
    assert ownerKey != null;
    metadata = new Account(true);
    this.name = userId.getName();
    this.userId = userId;
    this.ownerKey = ownerKey;
    this.key = userKey; 
    // properties is created only here or when decoding finds the settings entry; after the
    // no-argument constructor alone it stays null and getSetting and putSetting throw
    // NullPointerException.
    properties = new HashMap<String, AbstractRecord2>();
  }
  
  /** 
   * uses a strict computation of the user id.
   * No fallback to the email address will be performed.
   */
  public Handle getUserId() {
    if (userId != null) return userId;
    // Unlike DefaultAccount, an invalid fallback name throws instead of returning null, so equals,
    // hashCode and toString can throw too.
    try { return new Handle(name, false); } catch (InvalidFileNameException i) { throw new RuntimeException(i); }
  }

  @Override
  public Account getPreferences() {
    return metadata;
  }
  
  @Override
  public AbstractRecord2 getSetting(String name) { 
    return properties.get(name); 
  }
  
  @Override
  public void putSetting(String name, AbstractRecord2 value) { 
    // A null value removes the entry, so putSetting never stores a null value for writeFieldCount
    // to call toBytes on.
    if(value == null) {
      properties.remove(name);
    } else {
      properties.put(name, value);
    }
  }
  
  @Override
  public void setPreferences(Account newSettings) {
    assert newSettings != null;
    metadata = newSettings;
  }

  // *** utils *** //
  
  @Override
  public boolean equals(Object other) {
    // Only user ids are compared, so profiles with different keys or settings but the same id are
    // equal.
    if (!(other instanceof Profile)) return false;
    return ((Profile) other).getUserId().equals(getUserId());
  }
  
  @Override
  public int hashCode() { return getUserId().hashCode(); }
  
  public ElementKey getOwnerKey() { return ownerKey; }

  public ElementKey getKey() { return key; }
  
  @Override
  public String toString() { return getUserId() + " (" + getKey() + ")"; }

  // *** codec *** //

  @Override
  public short getType() { return 300; }

  public Profile() {}

  @Override
  public int readFieldCount(ByteBuffer buffer) {
    int fields = super.readFieldCount(buffer);
    // Entries are matched by code, so write order does not matter; a count above 127 reads as
    // negative and skips the loop.
    for(int run = 0, fieldCount = buffer.get(); run < fieldCount; run++) {
      int next = BufferCodec.readUnsignedShort(buffer), 
          code = buffer.getInt(), 
          offset = buffer.position();
      switch(code) {
        case  3373707   : name = BufferCodec.readChars(buffer); break;
        case  -265713450: userId = Handle.read(buffer); break;
        case  -147152236: key = ElementKey.readKey(buffer); break;
        case  1380082205: ownerKey = ElementKey.readKey(buffer); break;
        // Decoded as a nested record and cast, so a record of another type throws
        // ClassCastException.
        case  -855409459: metadata = (Account) AbstractRecord2.deserialize(buffer); break;
        case  -926053069: {
          int size = BufferCodec.readPackedInt(buffer);
          properties = new HashMap<String, AbstractRecord2>(size);
          // Reads a name and then a value for each entry; a repeated name keeps the last value.
          while(size-- > 0) {
            String name = BufferCodec.readChars(buffer);
            AbstractRecord2 value = AbstractRecord2.deserialize(buffer);
            properties.put(name, value);
          }
        } break;
        default: addExtra(buffer, next, code, fields);
      }
      readExtra(buffer, offset, next, code);
    }
    return fields + 1;
  }
  
  @Override
  public int writeFieldCount(ByteBuffer buffer) {
    int fields = super.writeFieldCount(buffer);
    int next, offset = reserveByte(buffer);
    byte subs = 0;
    if(metadata != null) {
      subs++; next = reserveHeader(buffer, -855409459);
      metadata.toBytes(buffer);
      patchLength(buffer, next); 
    }
    if(name != null) {
      subs++; next = reserveHeader(buffer, 3373707);
      BufferCodec.putChars(name, buffer);
      patchLength(buffer, next);
    }
    if(properties != null) {
      subs++; next = reserveHeader(buffer, -926053069);
      int size = properties.size();
      BufferCodec.putPackedInt(size, buffer);
      // HashMap iteration order is unspecified, so settings may be written in any order; the
      // reader rebuilds a map, so the result is the same.
      for (Map.Entry<String, AbstractRecord2> e : properties.entrySet()) {
        String name = e.getKey();
        AbstractRecord2 value = e.getValue();
        BufferCodec.putChars(name, buffer);
        value.toBytes(buffer);
        size--;
      }
      assert size == 0;
      patchLength(buffer, next);
    }
    if(ownerKey != null) { 
      subs++; next = reserveHeader(buffer, 1380082205);
      ownerKey.toBytes(buffer);
      patchLength(buffer, next); 
    }
    if(key != null) { 
      subs++; next = reserveHeader(buffer, -147152236);
      key.toBytes(buffer);
      patchLength(buffer, next); 
    }
    if(userId != null) {
      subs++; next = reserveHeader(buffer, -265713450);
      userId.toBytes(buffer);
      patchLength(buffer, next); 
    }
    writeCountedExtras(buffer, subs, offset, fields);
    return fields + 1;
  }
}
