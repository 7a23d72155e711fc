/*
 * Stores one page of a group's index: an array of GroupKeyRecord entries plus the keys of the
 * previous and next pages, so pages form a doubly linked chain. PageChain extends that chain
 * through getWritablePage once a page holds 500 entries. Entries are added through addEntry, which
 * also creates the matching PageEntry and updates the chain's counts. They are later found,
 * removed, decoded or rekeyed by key id. Every page uses the fixed PAGE_KEY, so decryption needs
 * no store lookup.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IndexPage extends Element2 {
	private static final Logger log = LoggerFactory.getLogger(IndexPage.class);
   /**
    * Shared by every IndexPage and PageEntry, which override setKeyQuietly to apply it regardless
    * of the argument.
    */
   public static final VersionedKey PAGE_KEY = VersionedKey.read(ByteBuffer.wrap(Formatter.fromHexString("0200A40B048836ECDD5F0DBECDD6238D3CC1")));
   private ElementKey prevKey;
   private ElementKey nextKey;
   private GroupKeyRecord[] entries;
   /**
    * Counts decode failures in collectValues across calls on this page; computeFlags does not
    * write it, so it is not persisted.
    */
   private int logCount;

   public IndexPage(GroupElement group) {
      super(group, PAGE_KEY, (byte)67);
      // Starts with an empty array rather than null, so length checks and loops work before any
      // entry is added.
      this.entries = new GroupKeyRecord[0];
   }

   public IndexPage(GroupElement group, ElementKey prevKey) {
      this(group);
      this.prevKey = prevKey;
   }

   /**
    * Replaces each entry with one whose key id is decoded with oldKey and encoded again under
    * newKey. If decoding throws part way, entries before that index already carry newKey and the
    * rest keep oldKey.
    */
   public void rekey(VersionedKey oldKey, VersionedKey newKey) {
      try {
         for(int i = 0; i < this.entries.length; ++i) {
            GroupKeyRecord entry = this.entries[i];
            this.entries[i] = new GroupKeyRecord(entry, entry.decodeKeyId(oldKey), newKey);
         }

      } catch (CryptoException | CodecException2 e) {
         throw new LinkedRuntimeException(e);
      }
   }

   @Override
   public ElementKey getPeerKey() {
      return this.getOwner();
   }

   public ElementKey getPrevKey() {
      return this.prevKey;
   }

   public ElementKey getNextKey() {
      return this.nextKey;
   }

   @Override
   public ElementEvent getPolicy() {
      try {
         return new ElementEvent(this.getHost().getMeta(new KeyPair(this.getOwner())), this, Category.GENERAL);
      } catch (ElementException e) {
         return null;
      }
   }

   public void setNextKey(ElementKey nextKey) {
      this.nextKey = nextKey;
   }

   public boolean isFirst() {
      return this.prevKey == null;
   }

   public boolean isFull() {
      // The threshold getWritablePage uses to start a new page: at 500 entries or more the chain
      // grows.
      return this.entries.length >= 500;
   }

   // pages always use the fixed page key, whatever is passed in
   @Override
   public void setKeyQuietly(VersionedKey key) {
      try {
         super.setKeyQuietly(PAGE_KEY);
      } catch (ElementSuspendedException e) {
         throw new LinkedRuntimeException(e);
      }
   }

   @Override
   public void decryptWith(MetaStore store) {
      this.setKeyQuietly((VersionedKey)null);
   }

   @Override
   public void requestDecrypt(ElementListener listener) {
      // Decryption needs only the fixed page key, so the listener is called synchronously before
      // this method returns.
      this.decryptWith((MetaStore)null);
      listener.onElementReady(this);
   }

   /**
    * Registers a new PageEntry for the record with the context, then appends a record that links
    * that entry's key to the record's entry under key. chain may be null, in which case no counts
    * change.
    */
   public GroupKeyRecord addEntry(OperationContext context, PageChain chain, VersionedKey key, GroupRecord record, Role role) {
      PageEntry pageEntry = new PageEntry(this, record, role);
      context.addCreated(pageEntry);
      GroupKeyRecord entry = new GroupKeyRecord(pageEntry.getEntry(), key, record.getEntry());
      this.appendEntry(chain, entry);
      return entry;
   }

   public void appendEntry(PageChain chain, GroupKeyRecord entry) {
      if (chain != null) {
         chain.countAdded(entry);
      }

      // The result of ArrayUtil.append into an array one slot longer replaces the field, so each
      // append allocates a new array.
      this.entries = (GroupKeyRecord[])ArrayUtil.append(this.entries, entry, new GroupKeyRecord[this.entries.length + 1]);
   }

   /**
    * Decodes the key ids of at most limit entries from the front of the array; with limit 10 and 3
    * entries it tries 3. An entry that fails to decode is logged and skipped, so the list can be
    * shorter than that count.
    */
   public ArrayList<ElementKey> collectValues(VersionedKey key, int limit) {
      int count = Math.min(limit, this.entries.length);
      ArrayList values = new ArrayList();

      for(int i = 0; i < count; ++i) {
         try {
            values.add(this.entries[i].decodeKeyId(key));
         } catch (Throwable e) {
            String message = "Keys: " + key + ", " + this.entries[i].getKeyId() + ", " + this.getOwner() + ", " + this.getKey();
            // only every 100th failure is logged as an error
            if(this.logCount++ % 100 == 0) {
               log.error(message, e);
            }
            else {
               log.warn(message, e);
            }

         }
      }

      return values;
   }

   /**
    * Removes only the first entry whose key id matches and updates chain's counts from its
    * confirmed state; when nothing matches it returns null and leaves the chain untouched.
    */
   public GroupKeyRecord removeEntry(PageChain chain, ElementKey keyId) {
      for(int i = 0; i < this.entries.length; ++i) {
         if(this.entries[i].getKeyId().equals(keyId)) {
            GroupKeyRecord entry = this.entries[i];
            this.entries = (GroupKeyRecord[])ArrayUtil.removeAt(this.entries, i, new GroupKeyRecord[this.entries.length - 1]);
            chain.countRemoved(entry);
            return entry;
         }
      }

      return null;
   }

   public GroupKeyRecord findEntry(ElementKey keyId) {
      GroupKeyRecord[] all = this.entries;
      int length = all.length;

      for(int i = 0; i < length; ++i) {
         GroupKeyRecord entry = all[i];
         if(entry.getKeyId().equals(keyId)) {
            return entry;
         }
      }

      return null;
   }

   /**
    * Counts confirmed entries only; PageChain tracks the unconfirmed ones as inactive.
    */
   public int countActive() {
      int count = 0;
      GroupKeyRecord[] all = this.entries;
      int length = all.length;

      for(int i = 0; i < length; ++i) {
         GroupKeyRecord entry = all[i];
         if(entry.isConfirmed()) {
            ++count;
         }
      }

      return count;
   }

   public GroupKeyRecord[] getEntries() {
      return this.entries;
   }

   public IndexPage copyPage() {
      IndexPage copy = (IndexPage)super.copyNode();
      // The copy gets its own array, so appends or removals on it do not change this page's array;
      // the GroupKeyRecord objects themselves are shared.
      copy.entries = (GroupKeyRecord[])((GroupKeyRecord[])this.entries.clone());
      return copy;
   }

   @Override
   public VersionedMeta copyNode() {
      return this.copyPage();
   }

   @Override
   public short getType() {
      return 67;
   }

   public IndexPage() {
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
         case 100348293:
            int size = BufferCodec.readPackedInt(buffer);
            this.entries = new GroupKeyRecord[size];

            for(int j = 0; j < size; ++j) {
               GroupKeyRecord entry = GroupKeyRecord.fromBuffer(buffer);
               this.entries[j] = entry;
            }
            break;
         case 3449395:
            this.prevKey = ElementKey.readKey(buffer);
            break;
         case 3377907:
            this.nextKey = ElementKey.readKey(buffer);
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
      if(this.entries != null) {
         ++count;
         fieldStart = this.startField(buffer, 100348293);
         BufferCodec.putPackedInt(this.entries.length, buffer);
         GroupKeyRecord[] all = this.entries;
         int length = all.length;

         for(int i = 0; i < length; ++i) {
            GroupKeyRecord entry = all[i];
            entry.toBytes(buffer);
         }

         this.endField(buffer, fieldStart);
      }

      if(this.nextKey != null) {
         ++count;
         fieldStart = this.startField(buffer, 3377907);
         this.nextKey.toBytes(buffer);
         this.endField(buffer, fieldStart);
      }

      if(this.prevKey != null) {
         ++count;
         fieldStart = this.startField(buffer, 3449395);
         this.prevKey.toBytes(buffer);
         this.endField(buffer, fieldStart);
      }

      this.endFields(buffer, count, start, version);
      this.endIndexedFields(indexBuffer, indexedCount, indexedStart, version);
      return version + 1;
   }

   @Override
   public Object clone() {
      return this.copyPage();
   }
}
