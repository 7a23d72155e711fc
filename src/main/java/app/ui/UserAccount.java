/*
 * Holds a user account record: identity handle, key, rank, birth date, country, suspension data
 * and two sets of RenewalMode values. It also keeps several deprecated contact fields, which are
 * still read and written. getIdentity and getIdentities fall back on those deprecated fields when
 * the newer ones are missing. Accounts compare by key and copy through the superclass clone.
 * toString gathers the values into one line and, through getEmail, can build and cache the contact
 * set.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;

public final class UserAccount extends AbstractRecord2 implements Cloneable, Comparable {
  
  /**
   * Both sets start empty in the public constructor but stay null after the no-argument
   * constructor until decoded; writeFieldCount skips null sets.
   */
  private HashSet<RenewalMode> permissions, linkedAccounts;
  
  @Deprecated
  private String name;
  
  @Deprecated
  private String email;
  
  @Deprecated
  private String[] emailAliases, nameAliases;
  
  @Deprecated
  private boolean active;
  
  @Deprecated
  private byte gender;
  
  @Deprecated
  private ContactSet identities;

  private ElementKey key;
  
  private Handle identity;
  
  private String suspendedInternalMessage, suspendedExternalMessage;

  private byte rank;
  
  private long birthDate, suspendedSince;

  private CountryCode country;

  @Override
  public short getType() { return 301; }

  public UserAccount(Handle userName, EmailContact email, ElementKey key, byte rank) {
    this(userName, new ContactSet(email), key, rank);
  }
  
  /**
   * identities receives the contact set directly, so the deprecated email and alias fields stay
   * null for accounts built here.
   */
  private UserAccount(Handle userName, ContactSet identity, ElementKey key, byte rank) {
    this.identity = userName;
    this.key = key;
    this.rank = rank;
    this.identities = identity;
    this.linkedAccounts = new HashSet<RenewalMode>();
    this.permissions = new HashSet<RenewalMode>();
  }
  
  @Deprecated
  public String getEmail() { 
    EmailContact e = getEmailIdentity();
    return e == null ? null : e.getIdentifier();
  }

  /**
   * The type 1 contact is cast to EmailContact, so a contact of another class under that type
   * throws ClassCastException; getIdentities builds the set first if needed.
   */
  private EmailContact getEmailIdentity() {
    return (EmailContact) getIdentities().getContactByType((byte) 1);
  }
  
  public Handle getIdentity() { 
      try {
        // Prefers the handle; otherwise builds one from the deprecated name, or returns null when
        // neither is set. An invalid name becomes a RuntimeException carrying the name.
        return identity != null ? identity : (name != null ? new Handle(name, false) : null);
      } catch (InvalidFileNameException i) { throw new RuntimeException("Invalid name: " + name); }
  } 

  /**
   * birthDate is epoch milliseconds; the default 0 gives the epoch instant in the default time
   * zone.
   */
  public GregorianCalendar getBirthCalendar() { GregorianCalendar c = new GregorianCalendar(); c.setTimeInMillis(birthDate); return c; }
  
  public long getBirthDate() { return birthDate; }
  
  public CountryCode getCountry() { return country; }

  public void setCountry(CountryCode country) { this.country = country; }
  
  public ElementKey getKey() { return key; }
  
  public long getSuspendedSince() { return suspendedSince; }
  
  public String getSuspendedInternalMessage() { return suspendedInternalMessage; }
  
  public String getSuspendedExternalMessage() { return suspendedExternalMessage; }
  
  /** 
   * @return the stored contact set, or one built from the email and alias fields
   */
  @Deprecated
  public ContactSet getIdentities() { 
    // Builds the set lazily from email and both alias arrays and caches it in identities, so the
    // first call changes what writeFieldCount later writes; getEmail and toString trigger it too.
    if (identities == null) {
      identities = new ContactSet(email);
      identities.addContacts(nameAliases);
      identities.addContacts(emailAliases);
    } return identities; }
  
  /**
   * Throws NullPointerException when this account's key is null; compareTo adds ClassCastException
   * for arguments that are not a UserAccount.
   */
  public int compareKeys(UserAccount ua) { return key.compareKey(ua.key); }

  public UserAccount copy() { 
    try { return (UserAccount) super.clone();
    } catch (CloneNotSupportedException cnse) { throw new LinkedRuntimeException(cnse); }
  }

  @Override
  public String toString() {
    String content;
    Calendar calendar = getBirthCalendar();
    // Calendar.MONTH counts from 0, hence the +1, so a March birth date prints month 3; gender
    // prints as its raw byte.
    content = "Name: " + getIdentity() + " Key: " + getKey() + " Email: " + getEmail() 
      + " Gender: " + gender + " Country: " + country
      + " Birthday: " + calendar.get(Calendar.DAY_OF_MONTH) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.YEAR);
    // Suspension details appear only when suspendedSince is non-zero; its default 0 leaves them
    // out.
    if(getSuspendedSince() != 0) {
      content += " Suspended Since: " + Formatter.formatFullDateTime(getSuspendedSince())+
          " AccountSuspendedInternalMessage: " + getSuspendedInternalMessage() +  
          " AccountSuspendedExternalMessage: " + getSuspendedExternalMessage();
    }
    return content;
  }

  @Override
  public Object clone() { return copy(); }

  @Override
  public int compareTo(Object other) { return compareKeys((UserAccount) other); }
  
  // *** codec *** //
  
  public UserAccount() { }
  
  @Override
  public int readFieldCount(ByteBuffer buffer) {
    int fields = super.readFieldCount(buffer);
    // Entries are matched by code, so write order does not matter; unknown codes go to addExtra,
    // and readExtra runs after each entry with its body offset and declared length.
    for(int run = 0, fieldCount = buffer.get(); run < fieldCount; run++) {
      int next = BufferCodec.readUnsignedShort(buffer), 
          code = buffer.getInt(), 
          offset = buffer.position();
      switch(code) {
        case  -1613589672       : rank = BufferCodec.readByte(buffer); break;
        case  96619420          : email = BufferCodec.readChars(buffer); break;
        case  -1193666947       : {
          int size = BufferCodec.readPackedInt(buffer);
          // Alias arrays are a packed count followed by that many strings; a count of 0 gives an
          // empty array rather than null.
          emailAliases = new String[size];
          for (int i = 0; i < size; i++) emailAliases[i] = BufferCodec.readChars(buffer);           
        } break;
        case  -266666762        : identity = Handle.read(buffer); break;
        case  -147152236        : key = ElementKey.readKey(buffer); break;
        case  3373707           : name = BufferCodec.readChars(buffer); break;
        case  1646446957        : {
          int size = BufferCodec.readPackedInt(buffer);
          nameAliases = new String[size];
          for (int i = 0; i < size; i++) nameAliases[i] = BufferCodec.readChars(buffer);
        } break;
        case  1594507713        : {
          int size = BufferCodec.readPackedInt(buffer);
          // The set is sized from the stored count; a value repeated in the stream is kept once.
          permissions = new HashSet<RenewalMode>(size);
          while(size-- > 0) {
            RenewalMode type = RenewalMode.readFrom(buffer);
            permissions.add(type);
          }
        } break;
        case  611045075         : {
          int size = BufferCodec.readPackedInt(buffer);
          linkedAccounts = new HashSet<RenewalMode>(size);
          while(size-- > 0) {
            RenewalMode type = RenewalMode.readFrom(buffer);
            linkedAccounts.add(type);
          }
        } break;
        case  1069376125        : birthDate = BufferCodec.readLong(buffer); break;
        case  1071138350        : active = BufferCodec.readBoolean(buffer); break;
        case  -567451565        : identities = ContactSet.fromBytes(buffer); break;
        case  -372008100        : country = CountryCode.fromBytes(buffer); break;
        case  -1249512767       : gender = BufferCodec.readByte(buffer); break;
        case  -1381668436       : suspendedSince = BufferCodec.readLong(buffer); break;
        case  735232636         : suspendedInternalMessage = BufferCodec.readChars(buffer); break;
        case  -1760626258       : suspendedExternalMessage = BufferCodec.readChars(buffer); break;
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
    // active, suspendedSince, birthDate, gender and rank are written every time since primitives
    // have no null state; the other twelve only when non-null, giving at most 17 entries, well
    // inside the count byte.
    next = reserveHeader(buffer, 1071138350); 
    subs++; BufferCodec.putBoolean(active, buffer); patchLength(buffer, next);
    if(suspendedExternalMessage != null) {
      subs++; next = reserveHeader(buffer, -1760626258);
      BufferCodec.putChars(suspendedExternalMessage, buffer);
      patchLength(buffer, next);
    }
    if(suspendedInternalMessage != null) {
      subs++; next = reserveHeader(buffer, 735232636);
      BufferCodec.putChars(suspendedInternalMessage, buffer);
      patchLength(buffer, next);
    }
    next = reserveHeader(buffer, -1381668436); subs++; BufferCodec.putLong(suspendedSince, buffer); patchLength(buffer, next);
    next = reserveHeader(buffer, 1069376125); subs++; BufferCodec.putLong(birthDate, buffer); patchLength(buffer, next);
    if(emailAliases != null) {
      subs++; next = reserveHeader(buffer, -1193666947);
      BufferCodec.putPackedInt(emailAliases.length, buffer);
      for (String a : emailAliases) {
        BufferCodec.putChars(a, buffer);
      }
      patchLength(buffer, next);
    }
    
    // Once getEmail, toString or getIdentities has run on a record lacking this entry, the cached
    // set is written here on the next write.
    if(identities != null) { subs++; next = reserveHeader(buffer, -567451565); identities.toBytes(buffer); patchLength(buffer, next); }
    if(country != null) { subs++; next = reserveHeader(buffer, -372008100); country.toBytes(buffer); patchLength(buffer, next); }
    if(email != null) {
      subs++; next = reserveHeader(buffer, 96619420);
      BufferCodec.putChars(email, buffer);
      patchLength(buffer, next);
    }
    next = reserveHeader(buffer, -1249512767); subs++; BufferCodec.putByte(gender, buffer); patchLength(buffer, next);
    next = reserveHeader(buffer, -1613589672); subs++; BufferCodec.putByte(rank, buffer); patchLength(buffer, next);
    if(name != null) {
      subs++; next = reserveHeader(buffer, 3373707);
      BufferCodec.putChars(name, buffer);
      patchLength(buffer, next);
    }
    if(nameAliases != null) {
      subs++; next = reserveHeader(buffer, 1646446957);
      BufferCodec.putPackedInt(nameAliases.length, buffer);
      for (String a : nameAliases) {
        BufferCodec.putChars(a, buffer);
      }
      patchLength(buffer, next);
    }
    if(permissions != null) {
      subs++; next = reserveHeader(buffer, 1594507713);
      int size = permissions.size();
      BufferCodec.putPackedInt(size, buffer);
      // Counting down verifies, with assertions on, that iteration produced exactly size() values.
      for (RenewalMode t : permissions) { 
        t.toBytes(buffer);
        size--; 
      }
      assert size == 0;
      patchLength(buffer, next);
    }
    if(linkedAccounts != null) {
      subs++; next = reserveHeader(buffer, 611045075);
      int size = linkedAccounts.size();
      BufferCodec.putPackedInt(size, buffer);
      for (RenewalMode t : linkedAccounts) { 
        t.toBytes(buffer);
        size--; 
      }
      assert size == 0;
      patchLength(buffer, next);
    }
    if(key != null) { 
      subs++; next = reserveHeader(buffer, -147152236);
      key.toBytes(buffer);
      patchLength(buffer, next); 
    }
    if(identity != null) { 
      subs++; next = reserveHeader(buffer, -266666762);
      identity.toBytes(buffer);
      patchLength(buffer, next); 
    }
    // Receives the number of entries written here, the reserved count slot and the superclass's
    // field count.
    writeCountedExtras(buffer, subs, offset, fields);
    return fields + 1;
  }
}
