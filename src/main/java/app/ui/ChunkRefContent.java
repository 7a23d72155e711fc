/*
 * Type 5 sized content that points to a chunk list by an ObjectKeyPair, encoded after the sized
 * header. It converts to and from BlobId, which carries the hash and that pair together.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * The length is in bytes.
 * References a chunk list
 */
public class ChunkRefContent extends SizedContent {
   public ChunkRefContent(ContentKey hash, long length, ElementKey bl,
     ObjectId references)
   {
     this(hash, length, new ObjectKeyPair(bl, references));
	}
   
   public ChunkRefContent(ContentKey hash, long length, ObjectKeyPair chunkList) {
      // Only the digest of the ContentKey is kept as the hash; getHashKey wraps it back into a new
      // ContentKey.
      super(hash.getDigest(), length);
      this.chunkList = chunkList;
   }
   
   public ChunkRefContent(ByteBuffer ain) {
     super(ain);
     this.chunkList = ObjectKeyPair.fromBytes(ain);
   }
   
   public ChunkRefContent(BlobId blobId, long size) {
      this(blobId.getHash(), size, blobId.getMetadata());
   }

   public ObjectKeyPair getChunkList() {
      return chunkList;
   }
   
   public long getBlockCount() {
      // Divides the rounded size by 0x20000 (131072); a rounded size of 262144 gives 2.
      return Blob.roundUpToChunk(getSize()) / 0x20000L;
   }
   
   public BlobId toRef() {
      return new BlobId(getHashKey(), chunkList);
   }

   public ContentKey getHashKey() {
      return new ContentKey(getHash());
   }

   public byte getType() {
      return 5;
   }

   public final boolean equals(Object other) {
      // super.equals only passes when the other object also has type 5, because type 5 does not
      // count as embedded; the chunk lists must then match as well.
      return super.equals(other) && ((ChunkRefContent)other).chunkList.equals(chunkList);
   }

   public void toBytes(ByteBuffer out) {
      super.toBytes(out);
      chunkList.toBytes(out);
   }
   
   private ObjectKeyPair chunkList;
}
