/*
 * Holds one store's settings, such as its paths, remote target, mount drive letter, flags and a
 * list of stamp key pairs, and serializes them as a record of tagged fields. writeFieldCount
 * writes each present field with its tag and a length patched in afterwards. readFieldCount
 * dispatches on the tag, so field order on the wire does not matter and unlisted tags go to the
 * extras handling. Both run after the base record's fields and return one more than its count.
 * readOnly and disabled are stored inverted behind isWritable and isEnabled.
 */
package app.ui;

import java.io.File;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public final class StoreSettings extends AbstractRecord2 {
     private String path;
     private String backupPath;
     private String label;
     private boolean readOnly;
     private boolean disabled;
     /**
      * mountEnabled, indexed and verifyEnabled default to true, and the other fields to false or
      * null until they are set or read.
      */
     private boolean mountEnabled = true;
     private String mountDriveLetter;
     private String remotePath;
     private String remoteName;
     private boolean indexed = true;
     private KeyPair[] stamps;
     private boolean verifyEnabled = true;
     private boolean cacheDirty;
     private String rejectedVersion;

     public String getPath() {
          return this.path;
     }

     public void setPath(String path) {
          // A path without a trailing / or \ gets File.separator appended, so /srv/data becomes
          // /srv/data/ where the separator is /; the path must be non-null, unlike the backup
          // path.
          if (!path.endsWith("/") && !path.endsWith("\\")) {
               path = path + File.separator;
          }

          this.path = path;
     }

     public boolean isWritable() {
          return !this.readOnly;
     }

     public long getMaxSize() {
          // 2147483648 is 2^31 and 10737418240 is 10 × 2^30; the smaller limit applies when
          // BuildFlags.verboseFlag is set.
          return BuildFlags.verboseFlag ? 2147483648L : 10737418240L;
     }

     public void setRejectedVersion(String rejectedVersion) {
          this.rejectedVersion = rejectedVersion;
     }

     public String getLabel() {
          return this.label;
     }

     public boolean setMountEnabled(boolean mountEnabled) {
          // Returns true only when the value changed; setting the same value leaves it as it is
          // and returns false.
          if (this.mountEnabled == mountEnabled) {
               return false;
          } else {
               this.mountEnabled = mountEnabled;
               return true;
          }
     }

     public boolean isMountEnabled() {
          return this.mountEnabled;
     }

     public String getDriveLetter() {
          // With no letter set, W: is returned, but the field stays null and is not written.
          return this.mountDriveLetter == null ? "W:" : this.mountDriveLetter;
     }

     public void setDriveLetter(String mountDriveLetter) {
          this.mountDriveLetter = mountDriveLetter;
     }

     public void setEnabled(boolean enabled) {
          this.disabled = !enabled;
     }

     public boolean isEnabled() {
          return !this.disabled;
     }

     public void setWritable(boolean writable) {
          this.readOnly = !writable;
     }

     public String getBackupPath() {
          return this.backupPath;
     }

     public void setBackupPath(String backupPath) {
          // Uses the same suffix rule as setPath, but a null backup path is kept as null.
          if (backupPath != null && !backupPath.endsWith("/") && !backupPath.endsWith("\\")) {
               backupPath = backupPath + File.separator;
          }

          this.backupPath = backupPath;
     }

     public String getRemotePath() {
          return this.remotePath;
     }

     public String getRemoteName() {
          return this.remoteName;
     }

     public void setRemotePath(String remotePath) {
          this.remotePath = remotePath;
     }

     public void setRemoteName(String remoteName) {
          this.remoteName = remoteName;
     }

     public boolean isIndexed() {
          return this.indexed;
     }

     public void setIndexed(boolean indexed) {
          this.indexed = indexed;
     }

     public void addStamp(KeyPair stamp) {
          // The first stamp creates a one-element array; later ones go through ArrayUtil.append
          // with a new array one element longer.
          if (this.stamps == null) {
               this.stamps = new KeyPair[]{stamp};
          } else {
               this.stamps = ArrayUtil.append(this.stamps, stamp, new KeyPair[this.stamps.length + 1]);
          }

     }

     public KeyPair[] getStamps() {
          // Returns the stored array itself, or null when no stamp was added or read.
          return this.stamps;
     }

     @Override
     public short getType() {
          return 2508;
     }

     public boolean isVerifyEnabled() {
          return this.verifyEnabled;
     }

     public void setVerifyEnabled(boolean verifyEnabled) {
          this.verifyEnabled = verifyEnabled;
     }

     public boolean isCacheDirty() {
          return this.cacheDirty;
     }

     public boolean setCacheDirty(boolean cacheDirty) {
          // Like setMountEnabled, reports whether the flag changed.
          if (this.cacheDirty == cacheDirty) {
               return false;
          }
          this.cacheDirty = cacheDirty;
          return true;
     }

     // Each field is stored as length, tag and value; unknown tags go to the base record.
     @Override
     public int readFieldCount(ByteBuffer buffer) {
          int count = super.readFieldCount(buffer);
          // The field count is one signed byte; the writer's count stays between 6 and 14 here,
          // since six flags are always written and eight fields only when non-null.
          byte fieldCount = buffer.get();

          for(int i = 0; i < fieldCount; ++i) {
               // Each field starts with an unsigned short length and an int tag; start marks where
               // the value begins.
               int length = BufferCodec.readUnsignedShort(buffer);
               int tag = buffer.getInt();
               int start = buffer.position();
               switch(tag) {
               case -1996120045:
                    this.remoteName = BufferCodec.readChars(buffer);
                    break;
               case -1691402850:
                    this.mountEnabled = BufferCodec.readBoolean(buffer);
                    break;
               case -1576866697:
                    this.mountDriveLetter = BufferCodec.readChars(buffer);
                    break;
               case -1428142055:
                    this.label = BufferCodec.readChars(buffer);
                    break;
               case -1249292113:
                    this.backupPath = BufferCodec.readChars(buffer);
                    break;
               case -55417184:
                    // The stamp count is checked against the remaining bytes before allocating, so
                    // a bad count throws BufferUnderflowException.
                    int size = BufferCodec.readPackedInt(buffer);
                    if (size < 0 || size > buffer.remaining()) {
                         throw new BufferUnderflowException();
                    }
                    this.stamps = new KeyPair[size];

                    for(int j = 0; j < size; ++j) {
                         KeyPair stamp = KeyPair.read(buffer);
                         this.stamps[j] = stamp;
                    }
                    break;
               case 328497745:
                    this.remotePath = BufferCodec.readChars(buffer);
                    break;
               case 724928836:
                    this.readOnly = BufferCodec.readBoolean(buffer);
                    break;
               case 1460205584:
                    this.indexed = BufferCodec.readBoolean(buffer);
                    break;
               case 1773610269:
                    this.verifyEnabled = BufferCodec.readBoolean(buffer);
                    break;
               case 1788928751:
                    this.path = BufferCodec.readChars(buffer);
                    break;
               case 1936980481:
                    this.disabled = BufferCodec.readBoolean(buffer);
                    break;
               case 3827056:
                    this.cacheDirty = BufferCodec.readBoolean(buffer);
                    break;
               case -1134020998:
                    this.rejectedVersion = BufferCodec.readChars(buffer);
                    break;
               default:
                    // Tags not listed go to addExtra with the declared length, the tag and the
                    // base count.
                    this.addExtra(buffer, length, tag, count);
               }

               // readExtra runs after every field, known or not, with the value's start and
               // declared length.
               this.readExtra(buffer, start, length, tag);
          }

          // Returns one more than the base count, matching writeFieldCount.
          return count + 1;
     }

     @Override
     public int writeFieldCount(ByteBuffer buffer) {
          int count = super.writeFieldCount(buffer);
          byte written = 0;
          // A byte is reserved for the field count, which is known only after all fields are
          // written; writeCountedExtras later receives its position.
          int countPos = this.reserveByte(buffer);
          if (this.path != null) {
               ++written;
               // Every field follows the same pattern: reserveLength with the field's tag, then
               // the value, then patchLength at the returned position; each tag must match a case
               // in readFieldCount.
               int pathPos = this.reserveLength(buffer, 1788928751);
               BufferCodec.putChars(this.path, buffer);
               this.patchLength(buffer, pathPos);
          }

          if (this.stamps != null) {
               ++written;
               // Stamps are written as a packed count followed by each key pair, the layout that
               // the -55417184 case reads.
               int stampsPos = this.reserveLength(buffer, -55417184);
               BufferCodec.putPackedInt(this.stamps.length, buffer);
               KeyPair[] all = this.stamps;

               for(KeyPair stamp : all) {
                    stamp.toBytes(buffer);
               }

               this.patchLength(buffer, stampsPos);
          }

          if (this.remotePath != null) {
               ++written;
               int remotePathPos = this.reserveLength(buffer, 328497745);
               BufferCodec.putChars(this.remotePath, buffer);
               this.patchLength(buffer, remotePathPos);
          }

          if (this.remoteName != null) {
               ++written;
               int remoteNamePos = this.reserveLength(buffer, -1996120045);
               BufferCodec.putChars(this.remoteName, buffer);
               this.patchLength(buffer, remoteNamePos);
          }

          if (this.mountDriveLetter != null) {
               ++written;
               int drivePos = this.reserveLength(buffer, -1576866697);
               BufferCodec.putChars(this.mountDriveLetter, buffer);
               this.patchLength(buffer, drivePos);
          }

          if (this.backupPath != null) {
               ++written;
               int backupPos = this.reserveLength(buffer, -1249292113);
               BufferCodec.putChars(this.backupPath, buffer);
               this.patchLength(buffer, backupPos);
          }

          // The six boolean fields are written whatever their value, so a reader always gets them
          // explicitly.
          ++written;
          int mountPos = this.reserveLength(buffer, -1691402850);
          BufferCodec.putBoolean(this.mountEnabled, buffer);
          this.patchLength(buffer, mountPos);
          ++written;
          int verifyPos = this.reserveLength(buffer, 1773610269);
          BufferCodec.putBoolean(this.verifyEnabled, buffer);
          this.patchLength(buffer, verifyPos);
          ++written;
          int readOnlyPos = this.reserveLength(buffer, 724928836);
          BufferCodec.putBoolean(this.readOnly, buffer);
          this.patchLength(buffer, readOnlyPos);
          ++written;
          int disabledPos = this.reserveLength(buffer, 1936980481);
          BufferCodec.putBoolean(this.disabled, buffer);
          this.patchLength(buffer, disabledPos);
          ++written;
          int cacheDirtyPos = this.reserveLength(buffer, 3827056);
          BufferCodec.putBoolean(this.cacheDirty, buffer);
          this.patchLength(buffer, cacheDirtyPos);
          if (this.label != null) {
               ++written;
               int labelPos = this.reserveLength(buffer, -1428142055);
               BufferCodec.putChars(this.label, buffer);
               this.patchLength(buffer, labelPos);
          }

          if (this.rejectedVersion != null) {
               ++written;
               int rejectedPos = this.reserveLength(buffer, -1134020998);
               BufferCodec.putChars(this.rejectedVersion, buffer);
               this.patchLength(buffer, rejectedPos);
          }

          ++written;
          int indexedPos = this.reserveLength(buffer, 1460205584);
          BufferCodec.putBoolean(this.indexed, buffer);
          this.patchLength(buffer, indexedPos);
          // written counts the fields added above and goes to writeCountedExtras together with the
          // reserved position and the base count.
          this.writeCountedExtras(buffer, written, countPos, count);
          return count + 1;
     }
}
