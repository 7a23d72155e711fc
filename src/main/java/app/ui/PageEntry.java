/*
 * Represents one entry of an index page: a child element of an IndexPage that seals a readable
 * role's current key to a group record's public key and keeps the role's entry key. Like its page,
 * it always uses IndexPage.PAGE_KEY, so decryption completes at once. IndexKey later reads its
 * keys and opens the sealed key with evaluate.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

public class PageEntry extends Element2 {
   private SealedPayload mapping;
   private ElementKey pageKey;

   public PageEntry(IndexPage page, GroupRecord record, Role role) {
      super(page, IndexPage.PAGE_KEY, (byte)66);
      // Passing the page's entry key lets initFrom assert that the superclass constructor set this
      // entry's peer to that page.
      this.initFrom(record, role, page.getEntry());
   }

   /**
    * Requires a readable role and a peer key equal to this entry's peer; both conditions are
    * checked only by assertions.
    */
   public void initFrom(GroupRecord record, Role role, ElementKey peerKey) {
      assert role.isReadable();

      assert this.getPeerKey().equals(peerKey);

      // getOwnerKey returns this role entry key, not the element owner from the superclass.
      this.pageKey = role.getEntry();
      this.mapping = new SealedPayload(record.getPublicKey(), role.getCurrentKey());
   }

   public ElementKey getOwnerKey() {
      return this.pageKey;
   }

   /**
    * Opens the sealed role key with the private key that matches the record's public key. Opening
    * fails with a CodecException2.
    */
   public VersionedKey evaluate(PrivateKey privateKey) throws CodecException2 {
      return this.mapping.open(privateKey);
   }

   // entries always use the fixed page key, whatever is passed in
   @Override
   public void setKeyQuietly(VersionedKey key) {
      try {
         super.setKeyQuietly(IndexPage.PAGE_KEY);
      } catch (ElementSuspendedException e) {
         throw new LinkedRuntimeException(e);
      }
   }

   public ArrayList<ElementKey> getChildKeys() {
      return null;
   }

   @Override
   public void decryptWith(MetaStore store) {
      this.setKeyQuietly((VersionedKey)null);
   }

   @Override
   public void requestDecrypt(ElementListener listener) {
      this.decryptWith((MetaStore)null);
      listener.onElementReady(this);
   }

   @Override
   public ElementEvent getPolicy() {
      // Looks up the owner's meta through the host and returns null when that lookup throws
      // ElementException, so callers must handle a missing policy.
      try {
         return new ElementEvent(this.getHost().getMeta(new KeyPair(this.getOwner())), this, Category.GENERAL);
      } catch (ElementException e) {
         return null;
      }
   }

   @Override
   public short getType() {
      return 66;
   }

   public PageEntry() {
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
         case -1854289283:
            this.mapping = SealedPayload.read(buffer);
            break;
         case 1376864777:
            this.pageKey = ElementKey.readKey(buffer);
            break;
         default:
            this.readUnknownField(buffer, length, tag, version);
         }

         this.finishField(buffer, position, length, tag);
      }

      return version + 1;
   }

   @Override
   public int computeFlags(ByteBuffer buffer, ByteBuffer indexBuffer) {
      int version = super.computeFlags(buffer, indexBuffer);
      byte count = 0;
      byte indexedCount = 0;
      int start = this.startFields(buffer);
      int indexedStart = this.startIndexedFields(indexBuffer);
      int fieldStart;
      if(this.mapping != null) {
         ++count;
         fieldStart = this.startField(buffer, -1854289283);
         this.mapping.toBytes(buffer);
         this.endField(buffer, fieldStart);
      }

      if(this.pageKey != null) {
         ++count;
         fieldStart = this.startField(buffer, 1376864777);
         this.pageKey.toBytes(buffer);
         this.endField(buffer, fieldStart);
      }

      this.endFields(buffer, count, start, version);
      this.endIndexedFields(indexBuffer, indexedCount, indexedStart, version);
      return version + 1;
   }

   @Override
   public Collection getKeys() {
      return this.getChildKeys();
   }
}
