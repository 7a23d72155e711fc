/*
 * Tracks one chain of IndexPage objects by the keys of its first and last pages. It also keeps
 * optional counts of confirmed and unconfirmed entries, and keyMap, the chain's page key encrypted
 * under the group's access key. The constructor creates and registers the first page;
 * getWritablePage appends pages as earlier ones fill, and IndexPage calls countAdded and
 * countRemoved as entries change. rekeyChain and setKeyRange change the page key or the access key
 * protecting it. verifyChain asserts that pages and their PageEntry objects agree on their links.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PageChain extends AbstractRecord2 implements Cloneable {
   private ElementKey firstKey;
   private ElementKey lastKey;
   /**
    * A value of -1 means the chain is not counting: count updates then do nothing, getActiveCount
    * and getInactiveCount return -1, and totalCount returns 0.
    */
   private int activeCount = -1;
   private int inactiveCount;
   private Ciphertext keyMap;

   /**
    * With counting false the counts start at -1 and 0, so isCounting stays false; the single new
    * page is both the first and the last page.
    */
   public PageChain(GroupElement group, OperationContext context, boolean counting) throws ElementSuspendedException {
      IndexPage page = new IndexPage(group);
      context.addCreated(page);
      this.firstKey = page.getEntry();
      this.lastKey = page.getEntry();
      this.activeCount = counting?0:-1;
      this.inactiveCount = 0;

      assert this.firstKey != null;

      assert this.lastKey != null;

      this.keyMap = new Ciphertext(group.getAccessKey(), VersionedKey.createNew());
   }

   // returns the last page, or a new one appended to the chain when it is full
   public IndexPage getWritablePage(GroupElement group, OperationContext context) {
      // Loads the last page through the context. A full page gets a successor whose prevKey points
      // back to it; the old page's nextKey and this chain's lastKey then move to the new page,
      // which is registered as created.
      IndexPage last = (IndexPage)context.getMeta(new KeyPair(group.getEntry(), this.lastKey));
      if(last.isFull()) {
         IndexPage page = new IndexPage(group, last.getEntry());
         last.setNextKey(page.getEntry());
         this.lastKey = page.getEntry();
         context.addCreated(page);
         return page;
      } else {
         return last;
      }
   }

   public boolean isCounting() {
      return this.activeCount >= 0;
   }

   public void setCounts(int active, int inactive) {
      this.activeCount = active;
      this.inactiveCount = inactive;
   }

   public void countAdded(GroupKeyRecord entry) {
      if(this.isCounting()) {
         if(entry.isConfirmed()) {
            ++this.activeCount;
         } else {
            ++this.inactiveCount;
         }
      }

   }

   /**
    * Moves one from the inactive count to the active count; for example, counts of 4 active and 2
    * inactive become 5 and 1.
    */
   public void moveCount() {
      if(this.isCounting()) {
         --this.inactiveCount;
         ++this.activeCount;
      }

   }

   public void countRemoved(GroupKeyRecord entry) {
      if(this.isCounting()) {
         if(entry.isConfirmed()) {
            --this.activeCount;
         } else {
            --this.inactiveCount;
         }
      }

   }

   public int totalCount() {
      return this.isCounting()?this.activeCount + this.inactiveCount:0;
   }

   public int getActiveCount() {
      return this.isCounting()?this.activeCount:-1;
   }

   public int getInactiveCount() {
      return this.isCounting()?this.inactiveCount:-1;
   }

   /**
    * Decrypts the current page key, derives its successor with next and stores that under
    * accessKey before touching any page. The walk then starts at the last page and follows prevKey
    * until isFirst, rekeying each page's entries from the old key to the new one, so every page
    * must be obtainable from the context.
    */
   public void rekeyChain(OperationContext context, ElementKey groupKey, VersionedKey accessKey) throws CryptoException {
      VersionedKey oldKey = this.keyMap.decrypt(accessKey);
      VersionedKey newKey = oldKey.next();
      this.keyMap = new Ciphertext(accessKey, newKey);
      IndexPage page = (IndexPage)context.getMeta(new KeyPair(groupKey, this.lastKey));

      do {
         page.rekey(oldKey, newKey);
         if(page.isFirst()) {
            break;
         }

         page = (IndexPage)context.getMeta(new KeyPair(groupKey, page.getPrevKey()));
      } while(true);

   }

   public void setKeyRange(VersionedKey oldAccessKey, VersionedKey newAccessKey) throws CryptoException {
      // Decrypting with oldAccessKey comes first, so a wrong old key throws CryptoException and
      // leaves keyMap unchanged; the page key itself stays the same and only the key protecting it
      // changes.
      this.keyMap = new Ciphertext(newAccessKey, this.mapKey(oldAccessKey));
   }

   public VersionedKey mapKey(VersionedKey accessKey) throws CryptoException {
      return this.keyMap.decrypt(accessKey);
   }

   // walks the chain forwards and then backwards, checking each cached entry's page link
   public void verifyChain(MetaStore store, ElementKey groupKey, VersionedKey accessKey) throws CryptoException, CodecException2 {
      // Every check here is an assert, including the decoding of each key id, so with assertions
      // disabled the walks only load pages and entries.
      VersionedKey pageKey = this.keyMap.decrypt(accessKey);
      ElementKey current = this.firstKey;

      try {
         while(current != null) {
            IndexPage page = (IndexPage)store.getMeta(new KeyPair(groupKey, current));
            GroupKeyRecord[] entries = page.getEntries();
            GroupKeyRecord[] all = entries;
            int length = entries.length;

            for(int i = 0; i < length; ++i) {
               GroupKeyRecord entry = all[i];

               assert entry.decodeKeyId(pageKey).getElementType() == 11;

               try {
                  PageEntry pageEntry = (PageEntry)store.getMeta(new KeyPair(groupKey, entry.getKeyId()));

                  assert pageEntry.getPeerKey().equals(current) : groupKey + ", " + pageEntry.getKey() + ", " + pageEntry.getPeerKey() + ", " + page.getKey() + ", " + page.getPeerKey();
               } catch (ElementNotInCacheException e) {
                  ;
               }
            }

            current = page.getNextKey();
         }
      } catch (ElementNotInCacheException e) {
         ;
      }

      current = this.lastKey;

      try {
         while(current != null) {
            IndexPage page = (IndexPage)store.getMeta(new KeyPair(groupKey, current));
            GroupKeyRecord[] entries = page.getEntries();
            GroupKeyRecord[] all = entries;
            int length = entries.length;

            for(int i = 0; i < length; ++i) {
               GroupKeyRecord entry = all[i];

               assert entry.decodeKeyId(pageKey).getElementType() == 11;

               try {
                  PageEntry pageEntry = (PageEntry)store.getMeta(new KeyPair(groupKey, entry.getKeyId()));

                  assert pageEntry.getPeerKey().equals(current);
               } catch (ElementNotInCacheException e) {
                  ;
               }
            }

            current = page.getPrevKey();
         }
      } catch (ElementNotInCacheException e) {
         ;
      }

   }

   public boolean isSingle() {
      // True when the chain has a single page, since the first page is then also the last.
      return this.firstKey.equals(this.lastKey);
   }

   public ElementKey getLastKey() {
      return this.lastKey;
   }

   public ElementKey getFirstKey() {
      return this.firstKey;
   }

   public PageChain copyChain() {
      try {
         // CloneNotSupportedException is checked, so it is wrapped unchecked here.
         return (PageChain)super.clone();
      } catch (CloneNotSupportedException e) {
         throw new LinkedRuntimeException(e);
      }
   }

   @Override
   public short getType() {
      return 310;
   }

   public PageChain() {
   }

   @Override
   public int readFieldCount(ByteBuffer buffer) {
      // A field absent from the input keeps the value it had before this call; a record built with
      // the no-arg constructor therefore keeps activeCount at -1, meaning not counting.
      int version = super.readFieldCount(buffer);
      byte fieldCount = buffer.get();

      for(int i = 0; i < fieldCount; ++i) {
         int length = BufferCodec.readUnsignedShort(buffer);
         int tag = buffer.getInt();
         int position = buffer.position();
         switch(tag) {
         case -1459651500:
            this.lastKey = ElementKey.readKey(buffer);
            break;
         case -294837933:
            this.inactiveCount = BufferCodec.readIntAlt(buffer);
            break;
         case 132783982:
            this.firstKey = ElementKey.readKey(buffer);
            break;
         case 358170677:
            this.keyMap = Ciphertext.read(buffer);
            break;
         case 1858299066:
            this.activeCount = BufferCodec.readIntAlt(buffer);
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
      // activeCount and inactiveCount are written every time, but the keys and keyMap only when
      // non-null, so count ranges from 2 to 5 and reaches 5 when all are set.
      int version = super.writeFieldCount(buffer);
      byte initial = 0;
      int start = this.startFields(buffer);
      byte count = (byte)(initial + 1);
      int activeStart = this.startField(buffer, 1858299066);
      BufferCodec.putInt(this.activeCount, buffer);
      this.endField(buffer, activeStart);
      int fieldStart;
      if(this.firstKey != null) {
         ++count;
         fieldStart = this.startField(buffer, 132783982);
         this.firstKey.toBytes(buffer);
         this.endField(buffer, fieldStart);
      }

      if(this.lastKey != null) {
         ++count;
         fieldStart = this.startField(buffer, -1459651500);
         this.lastKey.toBytes(buffer);
         this.endField(buffer, fieldStart);
      }

      if(this.keyMap != null) {
         ++count;
         fieldStart = this.startField(buffer, 358170677);
         this.keyMap.toBytes(buffer);
         this.endField(buffer, fieldStart);
      }

      ++count;
      fieldStart = this.startField(buffer, -294837933);
      BufferCodec.putInt(this.inactiveCount, buffer);
      this.endField(buffer, fieldStart);
      this.endFields(buffer, count, start, version);
      return version + 1;
   }

   @Override
   public Object clone() {
      return this.copyChain();
   }
}
