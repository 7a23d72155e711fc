/*
 * Holds an account entry (display name, login, mailbox, enabled flag, the user account and the key
 * of the element it opens) and serializes it as tagged fields after the RecordBase fields.
 * writeFieldCount reserves a count byte and then writes each present field as a key, a length that
 * is patched afterwards, and a body. readFieldCount reads that count back and dispatches on each
 * key, handing unknown keys to addExtra. Both methods return the superclass result plus one.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AccountRecord extends RecordBase {


  /**
   * The account's own key becomes the RecordBase reference element, so it must pass the
   * directory-like assertion there. A record built here starts enabled.
   */
  public AccountRecord(ElementKey parentKey, UserAccount roomPerson, ElementKey roomKey, String prefix, String title, String mailbox) {
    super(parentKey, roomPerson.getKey());
    this.displayName = title;
    this.sessionKey = roomKey;
    this.login = prefix;
    this.account = roomPerson;
    enabled = true;
    email = mailbox;
  }

  @Override
  public short getType() {
    return 1426;
  }

  public UserAccount getAccount() {
    return account;
  }

  /** The key of the element the account's password opens. */
  public ElementKey getSessionKey() {
    return sessionKey;
  }

  /**
   * Leaves every field null and enabled false until readFieldCount fills them.
   */
  public AccountRecord() {
  }

  @Override
  public int readFieldCount(ByteBuffer in) {
    int i = super.readFieldCount(in);
    byte extCount;
    // The leading byte gives how many tagged fields follow, and each one is an unsigned-short
    // length, an int key and a body.
    for (extCount = in.get(); extCount-- > 0;) {
      int keyLen = BufferCodec.readUnsignedShort(in);
      int key = in.getInt();
      // fieldEnd marks where the body starts, and readExtra receives it together with keyLen after
      // the switch, whichever branch ran.
      int fieldEnd = in.position();
      switch (key) {
        case -799713412: {
          displayName = BufferCodec.readChars(in);
          break;
        }
        case -129790630: {
          enabled = BufferCodec.readBoolean(in);
          break;
        }
        case 3202695: {
          login = BufferCodec.readChars(in);
          break;
        }
        case 3237038: {
          // The account is nested as a whole serialized object, the counterpart of account.toBytes
          // in writeFieldCount.
          account = (UserAccount) deserialize(in);
          break;
        }
        case 96619420: {
          email = BufferCodec.readChars(in);
          break;
        }
        case 1380082205: {
          sessionKey = ElementKey.readKey(in);
          break;
        }
        default: {
          addExtra(in, keyLen, key, i);
          break;
        }
      }
      readExtra(in, fieldEnd, keyLen, key);
    }

    return i + 1;
  }

  @Override
  public int writeFieldCount(ByteBuffer out) {
    int i = super.writeFieldCount(out);
    byte fieldCountDelta = 0;
    // Reserves the count byte now, because the number of fields is known only after the optional
    // ones are written; writeCountedExtras fills it in.
    int fieldCountPos = reserveByte(out);
    if (email != null) {
      fieldCountDelta++;
      int lenPos = reserveLength(out, 96619420);
      BufferCodec.putChars(email, out);
      patchLength(out, lenPos);
    }
    if (login != null) {
      fieldCountDelta++;
      int lenPos = reserveLength(out, 3202695);
      BufferCodec.putChars(login, out);
      patchLength(out, lenPos);
    }
    if (account != null) {
      fieldCountDelta++;
      int lenPos = reserveLength(out, 3237038);
      account.toBytes(out);
      patchLength(out, lenPos);
    }
    if (displayName != null) {
      fieldCountDelta++;
      int lenPos = reserveLength(out, -799713412);
      BufferCodec.putChars(displayName, out);
      patchLength(out, lenPos);
    }
    if (sessionKey != null) {
      fieldCountDelta++;
      int lenPos = reserveLength(out, 1380082205);
      sessionKey.toBytes(out);
      patchLength(out, lenPos);
    }
    // enabled is a primitive, so it is written and counted every time; a record whose other fields
    // are all null still writes one field.
    fieldCountDelta++;
    int lenPos = reserveLength(out, -129790630);
    BufferCodec.putBoolean(enabled, out);
    patchLength(out, lenPos);
    writeCountedExtras(out, fieldCountDelta, fieldCountPos, i);
    return i + 1;
  }

  private boolean enabled;
  private ElementKey sessionKey;
  private String displayName;
  private String login;
  private String email;
  private UserAccount account;
}
