package app.ui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import javax.annotation.Nullable;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a folder where data and the folders contents are encrypted
 */
public class EncryptedFolder extends Node {

   private static final Logger log = LoggerFactory.getLogger(EncryptedFolder.class);

   /** Copy of the folder key, kept only for public folders */
   private VersionedKey  publicFolderKey;

   /** Parent power key used to wrap the powerKey of this folder */
   @Nullable
   protected Ciphertext   parentPowerKey;

   /** Key used to wrap filesKey for this folder */
   private Ciphertext   filesWrapper;

   /** powerKey used to wrap metaKey for this folder */
   private Ciphertext   metaWrapper;

   /** powerKey used to wrap this folder's pendingKey */
   private Ciphertext   pendingWrapper;

   /** Key used to wrap folderKey for this folder */
   protected Ciphertext   folderWrapper;

   /** key used to wrap <code>powerKey</code> */
   private Ciphertext   passwordWrapper;

   private EncryptedBlob             passwordRecord;

   /** true once the power key has been rotated and until the files key is rotated */
   private boolean      rekeyed;

   private int               revision          = 0;

   private int               generation        = 0;

   private Ciphertext miniVault;

   private transient VersionedKey miniVaultKey;

   // Fields not in serialization
   /** The power key of this folder */
   private transient VersionedKey powerKey;

   /** The metadata key for this folder */
   private transient VersionedKey metaKey;

   /** Key used to encrypt the data in this folder */
   private transient VersionedKey filesKey;

   /** The pending key, wrapped by pendingWrapper */
   private transient VersionedKey      pendingKey;

   /** Further key versions, each wrapped under the key of the record it belongs to. */
   private java.util.ArrayList<Ciphertext> keyVersions;

   /** The share policy the last key version was added under. */
   private ShareAccessMessage keyVersionPolicy;

   /**
    * Builds a fresh key chain: powerKey wraps filesKey and metaKey, metaKey wraps the folder key,
    * and the node key wraps the sign key. No parentPowerKey is set, so a folder built only here
    * cannot be unlocked from a parent.
    */
   public EncryptedFolder(VersionedKey folderKey) {
      powerKey = VersionedKey.createNew();
      metaKey = VersionedKey.createNew();
      filesKey = VersionedKey.createNew();
      rekeyed = false;
      filesWrapper = new Ciphertext(powerKey, filesKey);
      metaWrapper = new Ciphertext(powerKey, metaKey);
      folderWrapper = new Ciphertext(metaKey, folderKey);
      miniVaultKey = VersionedKey.createNew();
      miniVault = new Ciphertext(getNodeKey(), miniVaultKey);
   }

   /**
    * Public folders also keep the folder key itself in publicFolderKey, and verifyLink checks that
    * copy against the unwrapped folder key.
    */
   public EncryptedFolder(VersionedKey folderKey, boolean publicFolder, VersionedKey parentKey) {
      this(folderKey);
      if (publicFolder) {
         this.publicFolderKey = folderKey;
      }
      assert parentKey != null;
      // Binds this folder to its parent. The parent's power key unwraps this folder's powerKey,
      // which is the path initWithParentPowerKey and deriveFolderKey follow.
      parentPowerKey = new Ciphertext(parentKey, powerKey);

   }

   /**
    * Extract <code>folderKey</code> from this node using the unencrypted power key of its parent
    * 
    * @param key - the parent's power key
    * @return the folder key
    * @throws CryptoException
    */
   public VersionedKey deriveFolderKey(VersionedKey key) throws CryptoException {
      assert parentPowerKey != null;
      VersionedKey k = parentPowerKey.decrypt(key);
      k = metaWrapper.decrypt(k);
      return folderWrapper.decrypt(k);
   }

   public void setPendingKey(VersionedKey key) {
      // Clearing is only legal when no pending wrapper exists yet. The null call from
      // rotatePowerKey keeps a null pending key null.
      if (key == null) {
         assert (pendingWrapper == null);
         pendingKey = null;
         pendingWrapper = null;
      }
      else {
         pendingKey = key;
         pendingWrapper = new Ciphertext(powerKey, key);
      }
   }

   public VersionedKey getPendingKey() {
      return pendingKey;
   }

   /** The key handed to members: the pending key while one waits, else the node key. */
   public VersionedKey getCurrentKey() {
      return pendingKey != null ? pendingKey : getNodeKey();
   }

   /**
    * Adds a key version wrapped under the key of the record it belongs to, and also under the
    * previous key when one is given, with the policy it was shared under.
    */
   public void addKeyVersion(VersionedKey key, @Nullable VersionedKey previous, VersionedKey recordKey,
         ShareAccessMessage policy) {
      if (keyVersions == null) {
         keyVersions = new java.util.ArrayList<Ciphertext>();
      }
      keyVersions.add(new Ciphertext(recordKey, key));
      if (previous != null) {
         keyVersions.add(new Ciphertext(previous, key));
      }
      keyVersionPolicy = policy;
   }

   /**
    * Whether a key change of this folder is still under way: the power key was rotated and the
    * files key not yet, or a pending key waits.
    */
   public boolean hasStatus() {
      return rekeyed || pendingWrapper != null;
   }

   /**
    * Checks the wrappers of this node against the current keys.
    * 
    * @param key - link key
    * @param parentNode - parent node used to check the parent power key
    */
   protected void applyKeys(VersionedKey key, Node parentNode) throws ServiceException {
      try {
         if (miniVault != null) {
            miniVault.checkKeys(getNodeKey(), miniVaultKey);
         }
         folderWrapper.checkKeys(metaKey, key);
         if (parentPowerKey != null) {
            parentPowerKey.checkKeys(parentNode.getNodeKey(), powerKey);
         }
         filesWrapper.checkKeys(powerKey, filesKey);
         metaWrapper.checkKeys(powerKey, metaKey);
      }
      catch (CryptoException viaex) {
         throw new ServiceException(viaex);
      }
      if (hasPassword()) {
         // The password codec must unwrap passwordWrapper to exactly the current powerKey. A stale
         // wrapper left by a power key rotation fails here.
         VersionedKey codec = getPassword().getCodec();
         boolean ok = checkPowerKey(codec);
         if (!ok) {
            throw new ServiceException("Passwordkey did not match: " + getPassword());
         }
      }
   }

   /**
    * @return true iff a password is set
    */
   public boolean hasPassword() {
      return (passwordWrapper != null);
   }

   /**
    * Overwrite any existing password and return true if it changed.
    * 
    * @param password - the new password (or null to remove)
    * @return true if the password changed
    */
   public boolean setPassword(Password2 password) {
      // Removing the password clears both the wrapper and the encrypted record, so hasPassword and
      // getPassword stay consistent.
      if (password == null) {
         boolean oldExists = hasPassword();
         passwordWrapper = null;
         passwordRecord = null;
         return oldExists;
      }
      Ciphertext oldPasswordWrapper = this.passwordWrapper;
      // The record is sealed under powerKey and the wrapper seals powerKey under the password
      // codec. Both must be rebuilt whenever powerKey changes.
      passwordRecord = new EncryptedBlob(powerKey, password);
      passwordWrapper = new Ciphertext(password.getCodec(), powerKey);
      return !passwordWrapper.equals(oldPasswordWrapper);
   }

   /**
    * Retrieve the password record without checking hasPassword()
    * 
    * @return password or null if none
    */
   public Password2 getStoredPassword() {
      // Returns null while the folder is locked (powerKey is null) instead of failing.
      if (powerKey == null || passwordRecord == null) {
         return null;
      }
      else {
         return passwordRecord.unwrap(powerKey);
      }
   }

   public Password2 getPassword() {
      if (!hasPassword()) {
         return null;
      }
      if (powerKey == null) {
         return null;
      }
      else {
         return passwordRecord.unwrap(powerKey);
      }
   }

   /**
    * @param powerKey - the key tried on the password wrapper
    * @return true iff it unwraps the current powerKey of this folder
    */
   public boolean checkPowerKey(VersionedKey powerKey) {
      // A folder without a password never matches any key.
      if (passwordWrapper == null) {
         return false;
      }
      try {
         VersionedKey k = passwordWrapper.decrypt(powerKey);
         return k.equals(this.powerKey);
      }
      catch (CryptoException e) {
         return false;
      }
   }

   /**
    * Verify the provided link for this node, throwing a ServiceException on any mismatch.

    * @param key - key needed to verify node
    * @throws ServiceException
    */
   @Override
   public void verifyLink(VersionedKey key, Node parentNode) throws ServiceException {
      try {
         applyKeys(key, parentNode);
         // When there is no parent key or no parent binding, the current powerKey is used as the
         // root. The first check then only compares powerKey with itself.
         VersionedKey pk = parentNode.getNodeKey();
         if (pk != null && parentPowerKey != null) {
            pk = parentPowerKey.decrypt(pk);
         }
         else {
            pk = powerKey;
         }
         verifyKeys(pk, powerKey, "PowerKey");
         VersionedKey fk = filesWrapper.decrypt(pk);
         verifyKeys(fk, filesKey, "filesKey");
         VersionedKey mk = metaWrapper.decrypt(pk);
         verifyKeys(mk, metaKey, "metaKey");
         VersionedKey foldKey = folderWrapper.decrypt(mk);
         verifyKeys(key, foldKey, "folderKey");
         if (hasPassword()) {
            // The password is unwrapped with the derived power key, then its codec must unwrap
            // passwordWrapper back to the same powerKey.
            Password2 pp = passwordRecord.unwrap(pk);
            VersionedKey passwordPowerKey = passwordWrapper.decrypt(pp.getCodec());
            verifyKeys(passwordPowerKey, powerKey, "Password");
         }
         if (publicFolderKey != null) {
            verifyKeys(publicFolderKey, foldKey, "publicfolderKey");
         }
      }
      catch (CryptoException viaex) {
         throw new ServiceException(viaex);
      }
   }

   protected void verifyKeys(VersionedKey key1, VersionedKey key2, String message) throws ServiceException {
      if (!key1.equals(key2)) {
         throw new ServiceException("Problem with " + message + " detected");
      }
   }

   @Override
   @SneakyThrows
   public synchronized void applyTo(Element2 initiator, Node parent) throws AlreadyUnlockedException {
      // A locked parent (null node key) suspends this element instead of attempting decryption.
      VersionedKey pk = parent.getNodeKey();
      if (pk == null) {
         throw new ElementSuspendedException(initiator);
      }
      initWithParentPowerKey(initiator, pk);
   }

   public synchronized void initWithPassword(Element2 initiator, VersionedKey password)
         throws ElementSuspendedException, AlreadyUnlockedException {
      try {
         initWithKey(initiator, passwordWrapper.decrypt(password));
      }
      catch (ElementSuspendedException hw) {
         hw.suspended = true;
         throw hw;
      }
      catch (CryptoException e) {
         throw new ElementSuspendedException(initiator, e);
      }
   }

   /**
    * 
    * @param initiator
    * @param parentPowerKey
    * @throws AlreadyUnlockedException
    * @throws ElementSuspendedException
    */
   public synchronized void initWithParentPowerKey(Element2 initiator, VersionedKey parentPowerKey)
         throws ElementSuspendedException, AlreadyUnlockedException {
      try {
         // Without a parent binding this path cannot unlock the folder. It is logged with a stack
         // trace for diagnosis.
         if (this.parentPowerKey == null) {
            log.error("initWithParentPowerKey called in invalid situation " + initiator + ", " + isLinked(), new Exception());
            throw new ElementSuspendedException(initiator);
         }
         VersionedKey powerKey = this.parentPowerKey.decrypt(parentPowerKey);
         initWithKey(initiator, powerKey);
      }
      catch (CryptoException e) {
         throw new ElementSuspendedException(initiator, e);
      }
   }

   public void readUnsupported(PublicKey forAudience) {
      throw new UnknownRoleException();
   }

   public synchronized void initWithKey(Element2 initiator, VersionedKey powerKey) throws ElementSuspendedException,
         AlreadyUnlockedException {
      try {
         // Both keys are decrypted before any field is assigned. updateMetaKey must succeed before
         // filesKey, metaKey and powerKey are replaced, so a failure leaves the old keys in place.
         VersionedKey metaKey = metaWrapper.decrypt(powerKey);
         VersionedKey filesKey = filesWrapper.decrypt(powerKey);
         updateMetaKey(initiator, metaKey);
         this.filesKey = filesKey;
         this.metaKey = metaKey;
         this.powerKey = powerKey;
         if (pendingWrapper != null) {
            // The optional keys are unwrapped only after powerKey is set. A failure here still
            // throws, but the main keys have already been replaced.
            pendingKey = pendingWrapper.decrypt(powerKey);
         }
         if (miniVault != null) {
            miniVaultKey = miniVault.decrypt(powerKey);
         }
      }
      catch (CryptoException e) {
         throw new ElementSuspendedException(initiator, e);
      }
   }

   public void ensureSignKey() {
      assert Asserts.isValidState();
      // Creates the sign key lazily, only if none exists yet, wrapped under the current node key.
      if (miniVault == null) {
         miniVaultKey = VersionedKey.createNew();
         miniVault = new Ciphertext(getNodeKey(), miniVaultKey);
      }
   }

   public void initFromRecord(Element2 initiator, PrivateKey pk) throws AlreadyUnlockedException, ElementSuspendedException {
      throw new UnknownRoleException();
   }

   public VersionedKey getPublicFolderKey() {
      return publicFolderKey;
   }

   public synchronized void updateMetaKey(Element2 initiator, VersionedKey metaKey) throws ElementSuspendedException,
         AlreadyUnlockedException {
      try {
         // The initiator is decrypted with the folder key before metaKey is stored. A failure on either
         // step leaves metaKey unchanged.
         VersionedKey folderKey = folderWrapper.decrypt(metaKey);
         initiator.decrypt(folderKey);
         this.metaKey = metaKey;
      }
      catch (CryptoException e) {
         throw new ElementSuspendedException(initiator, e);
      }
      catch (CodecException e) {
         throw new ElementSuspendedException(initiator, e);
      }
   }

   public boolean isRekeyed() {
      return rekeyed;
   }

   /**
    * Set a new file key for this folder
    */
   public void rotateFilesKey() {
      // Clears the rekeyed flag. The flag stays true from a power key rotation until the files key
      // is next rotated.
      filesKey = filesKey.next();
      filesWrapper = new Ciphertext(powerKey, filesKey);
      rekeyed = false;
   }

   /**
    * Rotate the power key of this folder and rewrap the keys that depend on it
    * 
    * @param key - the folder key
    * @param parent - the parent node, may be null
    */
   public void rotatePowerKey(VersionedKey key, Node parent) {
      rekeyed = true;
      // The password has to be read before powerKey changes, because it is sealed under the old
      // key. setPassword then re-seals it under the new key.
      Password2 password = getPassword();
      powerKey = powerKey.next();
      revision++;
      if (parentPowerKey != null && parent != null) {
         VersionedKey pk = parent.getNodeKey();
         assert pk != null;
         // Rebinds to the parent only when both a binding and a parent exist. With a null parent
         // the old wrapper still holds the previous powerKey.
         parentPowerKey = new Ciphertext(pk, powerKey);
      }
      filesWrapper = new Ciphertext(powerKey, filesKey);
      setPassword(password);
      // Re-wraps the pending key under the new powerKey. When the pending key is null, this clears
      // it.
      setPendingKey(pendingKey);
      rotateMetaKey(key, parent);
      // Offsets the increment inside rotateMetaKey, so a power key rotation leaves generation
      // unchanged overall.
      generation--;
      if (miniVaultKey != null) {
         // After a rotation the sign key is wrapped under powerKey.
         miniVault = new Ciphertext(powerKey, miniVaultKey);
      }
      else {
         miniVault = null;
      }
   }

   /**
    * Rotate the metaKey
    * 
    * @param key - the folder key
    */
   public void rotateMetaKey(VersionedKey key, Node parent) {
      metaKey = metaKey.next();
      generation++;
      metaWrapper = new Ciphertext(powerKey, metaKey);
      folderWrapper = new Ciphertext(metaKey, key);
   }

   @Override
   public void relink(VersionedKey powerKey, VersionedKey metaKey, VersionedKey folderKey) {
   }

   public boolean isPublicFolder() {
      return false;
   }

   public boolean isProtected() {
      return isPublicFolder() || hasPassword();
   }

   /** True once the power key of this folder is known. */
   public boolean isAccessible() {
      return getNodeKey() != null;
   }

   public void notSupported() {
      throw new UnknownRoleException();
   }

   public boolean isLinked() {
      return false;
   }

   public SealedPayload getSharingInfo() {
      throw new UnknownRoleException();
   }

   @Override
   public VersionedKey getNodeKey() {
      return powerKey;
   }

   @Override
   public VersionedKey getOwnKey() {
      return metaKey;
   }

   @Override
   public void rebind(VersionedKey sharingKey, Node parent) {
      if (parentPowerKey != null) {
         parentPowerKey = new Ciphertext(parent.getNodeKey(), getNodeKey());
      }
   }

   @Override
   public short getType() {
      return 52;
   }

   @Override
   public VersionedKey deriveKey(EncryptedFolder parentNode, VersionedKey rootFolderKey) {
      // Derives the folder key as the next version of the given root key and rewraps it under
      // metaKey. The public copy follows only if one already exists.
      VersionedKey nentKey = rootFolderKey.next();
      folderWrapper = new Ciphertext(metaKey, nentKey);
      if (publicFolderKey != null) {
         publicFolderKey = nentKey;
      }
      return nentKey;
   }

   public VersionedKey getFilesKey() {
      return filesKey;
   }

   /** An empty link store whose entries are sealed with the files key. */
   public ItemContainer createTree() {
      return new ItemContainer(filesKey);
   }
   
   public VersionedKey getSignKey() {
      return miniVaultKey;
   }


   public byte[] getSignKeyBytes() {
      return miniVaultKey == null ? null : miniVaultKey.getRawKey();
   }

   /**
    * 
    * @param name - the file name
    * @param key - raw key material
    * @return the first eight bytes of the digest of key and name
    */
   public static long hashNameWithKey(FileName name, byte[] key) {
      try {
         byte[] rv = name.getName().getBytes("UTF-8");
         byte[] data = new byte[key.length + rv.length];
         System.arraycopy(key, 0, data, 0, key.length);
         System.arraycopy(rv, 0, data, key.length, rv.length);
         Digest2 dg = CryptoUtil.newSha256Digest();
         dg.update(ByteBuffer.wrap(data));
         ByteBuffer hashStuff = ByteBuffer.allocate(dg.getDigestSize());
         dg.doFinal(hashStuff);
         DataInputStream istream = new DataInputStream(new ByteArrayInputStream(hashStuff.array()));
         return istream.readLong();
      }
      catch (UnsupportedEncodingException uu) {
         throw new RuntimeException(uu);
      }
      catch (IOException e) {
         throw new RuntimeException(e);
      }

   }

   public EncryptedFolder() {
   }

   @Override
   public int readFieldCount(ByteBuffer in) {
      int idx = 0;
      idx = super.readFieldCount(in);
      // Each field is stored as an unsigned-short length, an int marker, then the body. Unknown
      // markers are handed to addExtra, and readExtra runs after every field.
      for (int fields = in.get(), i = 0; i < fields; i++) {
         int length = BufferCodec.readUnsignedShort(in);
         int marker = in.getInt();
         int start = in.position();
         switch (marker) {
         case -1703917251:
            pendingWrapper = Ciphertext.read(in);
            break;
         case -913540189:
            publicFolderKey = VersionedKey.read(in);
            break;
         case -800289885:
            passwordWrapper = Ciphertext.read(in);
            break;
         case -765072025:
            folderWrapper = Ciphertext.read(in);
            break;
         case -478924206:
            filesWrapper = Ciphertext.read(in);
            break;
         case 50314106:
            parentPowerKey = Ciphertext.read(in);
            break;
         case 477884490:
            rekeyed = BufferCodec.readBoolean(in);
            break;
         case 547898096:
            metaWrapper = Ciphertext.read(in);
            break;
         case 1472702597:
            passwordRecord = EncryptedBlob.read(in);
            break;
         case 1640138510:
            generation = BufferCodec.readIntAlt(in);
            break;
         case 1669363719:
            miniVault = Ciphertext.read(in);
            break;
         case -1869423178:
            revision = BufferCodec.readIntAlt(in);
            break;
         case 1047638554:
            int count = BufferCodec.readPackedInt(in);
            keyVersions = new java.util.ArrayList<Ciphertext>(count);
            for (int j = 0; j < count; j++) {
               keyVersions.add(Ciphertext.read(in));
            }
            break;
         case -708784117:
            keyVersionPolicy = AbstractRecord2.deserialize(in);
            break;
         default:
            addExtra(in, length, marker, idx);
         }
         readExtra(in, start, length, marker);
      }
      return idx + 1;
   }

   @Override
   public int writeFieldCount(ByteBuffer out) {
      int idx = 0;
      idx = super.writeFieldCount(out);
      // The field count is a single byte patched in afterwards. The rekeyed, generation and
      // revision fields are always written, while the others only when non-null.
      byte fields = 0;
      int pos = reserveByte(out);
      ++fields;
      int start = reserveLength(out, 477884490);
      BufferCodec.putBoolean(rekeyed, out);
      patchLength(out, start);
      if (folderWrapper != null) {
         fields++;
         start = reserveLength(out, -765072025);
         folderWrapper.toBytes(out);
         patchLength(out, start);
      }
      if (parentPowerKey != null) {
         fields++;
         start = reserveLength(out, 50314106);
         parentPowerKey.toBytes(out);
         patchLength(out, start);
      }
      if (passwordWrapper != null) {
         fields++;
         start = reserveLength(out, -800289885);
         passwordWrapper.toBytes(out);
         patchLength(out, start);
      }
      if (miniVault != null) {
         fields++;
         start = reserveLength(out, 1669363719);
         miniVault.toBytes(out);
         patchLength(out, start);
      }
      if (filesWrapper != null) {
         fields++;
         start = reserveLength(out, -478924206);
         filesWrapper.toBytes(out);
         patchLength(out, start);
      }
      if (pendingWrapper != null) {
         fields++;
         start = reserveLength(out, -1703917251);
         pendingWrapper.toBytes(out);
         patchLength(out, start);
      }
      if (metaWrapper != null) {
         fields++;
         start = reserveLength(out, 547898096);
         metaWrapper.toBytes(out);
         patchLength(out, start);
      }
      if (passwordRecord != null) {
         fields++;
         start = reserveLength(out, 1472702597);
         passwordRecord.toBytes(out);
         patchLength(out, start);
      }
      if (publicFolderKey != null) {
         fields++;
         start = reserveLength(out, -913540189);
         publicFolderKey.toBytes(out);
         patchLength(out, start);
      }
      if (keyVersions != null) {
         fields++;
         start = reserveLength(out, 1047638554);
         BufferCodec.putPackedInt(keyVersions.size(), out);
         for (Ciphertext version : keyVersions) {
            version.toBytes(out);
         }
         patchLength(out, start);
      }
      if (keyVersionPolicy != null) {
         fields++;
         start = reserveLength(out, -708784117);
         keyVersionPolicy.toBytes(out);
         patchLength(out, start);
      }
      ++fields;
      start = reserveLength(out, 1640138510);
      BufferCodec.putInt(generation, out);
      patchLength(out, start);
      ++fields;
      start = reserveLength(out, -1869423178);
      BufferCodec.putInt(revision, out);
      patchLength(out, start);
      writeCountedExtras(out, fields, pos, idx);
      return idx + 1;
   }

}
