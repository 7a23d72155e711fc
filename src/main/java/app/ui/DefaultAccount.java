/*
 * Persists the default user at the client's default-user path and turns it into a login request.
 * loadFrom reads and decrypts the stored record and substitutes an empty account on any failure.
 * It also rewrites a record stored under the alternate key with the standard one. matchesAliases
 * gates openSession: it needs a public key, a user id and at least one alias shared with the
 * caller's list. useStandardKey selects the decryption key and the length spec.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default user entry, stored encrypted in its own file.
 * {@link #openSession(List)} returns a {@link LoginRequest} when one of the
 * given aliases matches this entry.
 */
public class DefaultAccount extends EncryptedMessage {
  private static final Logger log = LoggerFactory.getLogger(DefaultAccount.class);
  
  @Deprecated
  private String name;
  
  /**
   * Set true by the Handle constructors, which also pass defaultKey() to the superclass; the
   * no-argument constructor leaves it false until decoding, and false makes unlock use
   * alternateKey() and getLengthSpec return a spec.
   */
  private boolean useStandardKey;
  
  private Handle userId;
  private VersionedKey publicKey;
  private RoomIdentity keyInfo;
  private List<String> aliases;
  
  public DefaultAccount(Handle userId, VersionedKey publicKey, RoomIdentity keyInfo, List<String> aliases) {
    this(userId);
    this.keyInfo = keyInfo;
    this.publicKey = publicKey;
    // A null list is rejected; an empty one is accepted but makes matchesAliases always return
    // false.
    if (aliases == null) throw new NullPointerException();
    this.aliases = aliases;
  }
  
  public DefaultAccount(Handle userId) {
    super(defaultKey());
    this.userId = userId;
    this.publicKey = null;
    this.useStandardKey = true;
    aliases = Collections.emptyList();
  }
  
  /**
   * @param aliases names to look for in the names of this user account.
   */
  public boolean matchesAliases(List<String> aliases) {
    // Short-circuits, so the lists are compared only when a public key, a user id and a non-empty
    // own list exist. Example: own aliases [a, b] and given [b, c] share b and return true; a null
    // given list reaching intersectsAliases makes Collections.disjoint throw NullPointerException.
    return
      publicKey != null &&
      getUserId() != null &&
      this.aliases != null && 
      !this.aliases.isEmpty() && 
      intersectsAliases(aliases);
  }

  /**
   * Compute whether one of the given aliases match our own list of names.
   * @param aliases The list of strings to look for.
   * @return true, if any of the given names are accepted by this user account.
   */
  private boolean intersectsAliases(List<String> aliases) {
    return !Collections.disjoint(aliases, this.aliases);
  }

  public Handle getUserId() {
    if (userId != null) return userId;
    // Falls back to the deprecated name for records without a user id, returning null when Handle
    // rejects it.
    try { return new Handle(name, false); } catch (InvalidFileNameException i) { return null; }
  }

  public LoginRequest openSession(List<String> aliases) {
    if(matchesAliases(aliases)) {
      return new LoginRequest(getUserId(), publicKey, keyInfo);
    } else { 
      return null; 
    }
  }
  
  @Override protected int[] getLengthSpec() {
    return useStandardKey ? null : new int[]{17};
  }
  
  /**
   * An IOException is logged and swallowed, so callers cannot tell whether the file was written.
   */
  public static void saveDefault(DefaultAccount entry) {
    try {
      entry.writeToFile(ClientPaths.getInstance().getDefaultUserPath());
    } catch(IOException i) {
      log.error("", i);
    }
  }
  
  public static void deleteDefault() {
    ClientPaths.getInstance().getDefaultUserPath().delete();
  }
  
  public static DefaultAccount loadDefault() {
    return loadFrom(ClientPaths.getInstance().getDefaultUserPath());
  }
  
  public static DefaultAccount loadFrom(File path) {
    MessageFactory2.register();
    try {
      DefaultAccount rq = (DefaultAccount) AbstractRecord2.readFromFile(path);
      rq.unlock();
      // An account stored under the alternate key is rebuilt by copyTo, whose constructor sets the
      // standard key, and written back to the same path, so the next load takes the standard
      // branch.
      if(!rq.useStandardKey) rq = copyTo(path, rq);
      return rq;
    } catch(RuntimeException r) {
      log.error("Error reading default user from " + path.getAbsolutePath(), r);
    } catch(AssertionError a) {
      log.error("Error reading default user from " + path.getAbsolutePath(), a);
    } catch(FileNotFoundException f) { // no default user stored
    } catch(IOException i) { 
      log.error("Error reading default user from " + path.getAbsolutePath(), i);
    }
    // Every failure yields an account with no user id, public key or aliases, for which
    // openSession returns null; only a missing file goes unlogged.
    return new DefaultAccount((Handle) null);
  }

  protected static DefaultAccount copyTo(File dst, DefaultAccount original) throws IOException {
    // The four-argument constructor throws NullPointerException when the original's alias list is
    // null; inside loadFrom that is caught as a RuntimeException and logged.
    DefaultAccount target = new DefaultAccount(original.getUserId(), original.publicKey, original.keyInfo, original.aliases);
    target.writeToFile(dst);
    return target;
  }
  
  private static VersionedKey defaultKey() {
    byte[] bytes = new byte[]{3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    return VersionedKey.read(ByteBuffer.wrap(bytes));
  }
  
  private static VersionedKey alternateKey() {
    byte[] bytes = new byte[]{1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    return VersionedKey.read(ByteBuffer.wrap(bytes));
  }
  
  /**
   * A codec failure becomes a LinkedRuntimeException, while an already unlocked record is accepted
   * after asserting it is readable.
   */
  public void unlock() {
    try {
      if(useStandardKey) {
        decrypt(defaultKey());
      } else {
        decrypt(alternateKey());
      }
    } catch (CodecException w) { throw new LinkedRuntimeException(w);
    } catch(AlreadyUnlockedException a) {
      assert isReadable();
    }
  }

  @Override public short getType() { return 305; }

  public DefaultAccount() { }
  
  @Override
  public int readFieldCount(ByteBuffer buffer) {
    int fields = super.readFieldCount(buffer);
    // Each entry is an unsigned-short length, an int code and the body; the alias entry's body is
    // a packed count followed by that many strings.
    for(int run = 0, fieldCount = buffer.get(); run < fieldCount; run++) {
      int next = BufferCodec.readUnsignedShort(buffer), 
          code = buffer.getInt(), 
          offset = buffer.position();
      switch(code) {
        case  -1484401125: keyInfo = RoomIdentity.readIdentity(buffer); break;
        case  -1350697214: publicKey = VersionedKey.read(buffer); break;
        case  -265713450 : userId = Handle.read(buffer); break;
        case  3373707    : name = BufferCodec.readChars(buffer); break;
        case  1574042425 : useStandardKey = BufferCodec.readBoolean(buffer); break;
        case  2081933221 : {
          int size = BufferCodec.readPackedInt(buffer);
          aliases = new ArrayList<String>(size);
          for (int i = 0; i < size; i++) aliases.add(BufferCodec.readChars(buffer));
        } break;
        default: addExtra(buffer, next, code, fields);
      }
      readExtra(buffer, offset, next, code);
    }
    return fields + 1;
  }
  
  // the flag goes to the header buffer, all other fields to the lengths buffer
  @Override public int computeFlags(ByteBuffer header, ByteBuffer lengths) {
    int fields = super.computeFlags(header, lengths);
    byte headerSubs = 0;
    byte subs = 0;
    // Each buffer has its own reserved count slot and counter, header with headerSubs and lengths
    // with subs; both slots are reserved before any entry and filled by writeCountedExtras and
    // writeHeader at the end.
    int offset = reserveByte(header);
    int lengthOffset = reserveLength(lengths);
    int next;
    if(publicKey != null) { 
      subs++; next = reserveHeader(lengths, -1350697214);
      publicKey.toBytes(lengths);
      patchLength(lengths, next); 
    }
    if(aliases != null) {
      subs++; next = reserveHeader(lengths, 2081933221);
      int aliasCount = aliases.size();
      BufferCodec.putPackedInt(aliasCount, lengths);
      for (String a : aliases) {
        BufferCodec.putChars(a, lengths);
        aliasCount--;
      }
      assert aliasCount == 0;
      patchLength(lengths, next);
    }
    if(name != null) {
      subs++; next = reserveHeader(lengths, 3373707);
      BufferCodec.putChars(name, lengths);
      patchLength(lengths, next);
    }
    headerSubs++; next = reserveHeader(header, 1574042425); BufferCodec.putBoolean(useStandardKey, header); patchLength(header, next);
    if(userId != null) {
      subs++; next = reserveHeader(lengths, -265713450);
      userId.toBytes(lengths);
      patchLength(lengths, next); 
    }
    if(keyInfo != null) { 
      subs++; next = reserveHeader(lengths, -1484401125);
      keyInfo.toBytes(lengths);
      patchLength(lengths, next); 
    }
    writeCountedExtras(header, headerSubs, offset, fields);
    writeHeader(lengths, subs, lengthOffset, fields);
    return fields + 1;
  }
}
