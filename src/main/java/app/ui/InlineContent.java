package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Content whose bytes are stored inline, with a short length prefix so that no more than 32767
 * bytes fit.
 */
public class InlineContent extends BaseContent {
   /** 
    * dataLength is the length of the data with -1 meaning the length must be taken from data.length
    */
   public InlineContent(byte[] data, short dataLength) {
      super(MessageDigester.hashIdOf(ConstantTable.secondTable, data));
      this.bytes = data;
      this.declaredLength = dataLength;
   }
   
   public InlineContent(VersionedKey key, byte[] plaintext) {
	   this(BufferCodec.readRemaining(key.encryptBuffer(ByteBuffer.wrap(plaintext), new int[]{13})), 
		(short)plaintext.length);
	   // Checked only after the cast to short, and only when assertions are on.
	   assert plaintext.length <= 32767;
   }
   
   public InlineContent(ByteBuffer in, boolean b) {
      super(in);
      // Only the type 4 form carries a declared length; -1 makes getSize fall back to the byte
      // count.
      this.declaredLength = b ? in.getShort() : -1;
      final int length = in.getShort();
      // Rejects a negative or oversized length before allocating.
      if (length < 0 || length > in.remaining()) {
         throw new BufferUnderflowException();
      }
      this.bytes = new byte[length];
      in.get(this.bytes);
   }
   
   public boolean isInline() {
      return true;
   }
   
   /**
    * Returns the decoded raw bytes that make up the fully restored content data.
    * @param versionedKey The key used to decoded the data.
    */
   public byte[] getDecodedBytes(VersionedKey versionedKey) {
      if (isPlain()) {
         assert versionedKey.getVersion() >= 2;
         ByteBuffer buf = versionedKey.decryptBuffer(ByteBuffer.wrap(this.bytes), new int[]{13});
         if (buf.hasArray()) {
            // Returns the whole backing array, ignoring the buffer's position and limit.
            return buf.array();
         } else {
            byte[] copy = new byte[buf.remaining()];
            buf.get(copy);
            return copy;
         }
      } else {
         assert versionedKey.getVersion() == 1;
         return this.bytes;
      }
   }

   public byte[] getRawData() {
	  return this.bytes;
   }

   public void clearBytes() {
      if (this.bytes.length > 0) {
         this.bytes = new byte[0];
      }
   }

   public long getSize() {
      return declaredLength == -1 ? bytes.length : declaredLength;
   }

   public byte getType() {
      // The declared length decides the type: -1 gives type 1, anything else type 4.
      return declaredLength == -1 ? (byte)1 : (byte)4;
   }
   
   public void toBytes(ByteBuffer out) {
      super.toBytes(out);
      if (this.getType() == 4) {
         out.putShort(declaredLength);
      }
      assert bytes.length <= Short.MAX_VALUE;
      out.putShort((short)bytes.length);
      out.put(bytes);
   }

   /**
    * Ciphered array of bytes.
    */
	private byte[] bytes;
   
   /**
    * The raw length of the inline content. <code>-1</code> denotes that the length
    * is the same as <code>bytes.length</code>.
    */
	private short declaredLength;
}
