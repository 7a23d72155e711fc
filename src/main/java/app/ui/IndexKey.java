/*
 * Holds a serializable record of one index entry: the owner and entry keys of a PageEntry, the
 * level of the readable role that the group gives that entry's owner key, and the role key opened
 * from the entry with a private key. The record is either built once from those objects or left
 * empty for readFieldCount to fill by tag. equals and hashCode cover the same four fields, and
 * writeFieldCount emits only the ones that are non-null.
 */
package app.ui;

import java.nio.ByteBuffer;

public class IndexKey extends AbstractRecord2 {
   private ElementKey ownerKey;
   private ElementKey entryKey;
   private Role2 indexDef;
   private VersionedKey valueKey;

   /**
    * Checked failures from the role lookup or from opening the sealed key are rethrown wrapped in
    * LinkedRuntimeException, so callers do not declare them.
    */
   public IndexKey(PrivateKey privateKey, GroupElement group, PageEntry entry) {
      try {
         this.ownerKey = entry.getOwner();
         this.entryKey = entry.getEntry();
         this.indexDef = group.getRoles().getReadableRole(entry.getOwnerKey()).getLevel();
         this.valueKey = entry.evaluate(privateKey);
      } catch (CryptoException | CodecException2 e) {
         throw new LinkedRuntimeException(e);
      }
   }

   public ElementKey getOwnerKey() {
      return this.ownerKey;
   }

   public ElementKey getEntryKey() {
      return this.entryKey;
   }

   public VersionedKey getValueBytes() {
      return this.valueKey;
   }

   public Role2 getIndexDef() {
      return this.indexDef;
   }

   @Override
   public boolean equals(Object other) {
      return this.sameAs((IndexKey)other);
   }

   @Override
   public int hashCode() {
      return (new HashCodeBuilder()).append(this.ownerKey).append(this.entryKey).append(this.indexDef).append(this.valueKey).toHashCode();
   }

   /**
    * Compares ownerKey, entryKey and valueKey with equals but indexDef by reference; other must be
    * a non-null IndexKey.
    */
   public boolean sameAs(IndexKey other) {
      return other.ownerKey.equals(this.ownerKey) && other.entryKey.equals(this.entryKey) && other.indexDef == this.indexDef && other.valueKey.equals(this.valueKey);
   }

   @Override
   public short getType() {
      return 312;
   }

   public IndexKey() {
   }

   @Override
   public int readFieldCount(ByteBuffer buffer) {
      int version = super.readFieldCount(buffer);
      byte fieldCount = buffer.get();

      for(int i = 0; i < fieldCount; ++i) {
         int length = BufferCodec.readUnsignedShort(buffer);
         int tag = buffer.getInt();
         int position = buffer.position();
         switch(tag) {
         case -1048480121:
            this.valueKey = VersionedKey.read(buffer);
            break;
         case 203842410:
            this.entryKey = ElementKey.readKey(buffer);
            break;
         case 506342240:
            this.ownerKey = ElementKey.readKey(buffer);
            break;
         case 1014002258:
            this.indexDef = Role2.read(buffer);
            break;
         default:
            this.readUnknownField(buffer, length, tag, version);
         }

         this.finishField(buffer, position, length, tag);
      }

      return version + 1;
   }

   @Override
   public int writeFieldCount(ByteBuffer buffer) {
      int version = super.writeFieldCount(buffer);
      byte count = 0;
      int start = this.startFields(buffer);
      int fieldStart;
      if(this.valueKey != null) {
         ++count;
         fieldStart = this.startField(buffer, -1048480121);
         this.valueKey.toBytes(buffer);
         this.endField(buffer, fieldStart);
      }

      if(this.indexDef != null) {
         ++count;
         fieldStart = this.startField(buffer, 1014002258);
         this.indexDef.toBytes(buffer);
         this.endField(buffer, fieldStart);
      }

      if(this.ownerKey != null) {
         ++count;
         fieldStart = this.startField(buffer, 506342240);
         this.ownerKey.toBytes(buffer);
         this.endField(buffer, fieldStart);
      }

      if(this.entryKey != null) {
         ++count;
         fieldStart = this.startField(buffer, 203842410);
         this.entryKey.toBytes(buffer);
         this.endField(buffer, fieldStart);
      }

      this.endFields(buffer, count, start, version);
      return version + 1;
   }
}
