package app.ui;

import java.nio.ByteBuffer;

/**
 * This defines the minimum amount of information required of a Content.
 *
 */
public abstract class BaseContent implements Cloneable, ByteSerializable, PartitionKeyHolder {
   /**
    * Abstract content header: type byte, flags byte, then the hash.
    */
   protected BaseContent(HashKey hash) {
      this.hash = hash;
      this.flags = 0;
   }
   
   public BaseContent(ByteBuffer ain) {
     // The type byte was already peeked by readContent; here it is consumed.
     ain.get(); // Type
     flags = ain.get();
     hash = HashKey.read(ain);
     // Flag 2 marks an extra key that is read and thrown away; it is replaced by flag 16, so
     // isPlain turns false.
     if ((flags & 2) != 0) {
       ElementKey.readKey(ain); // Skipped
       flags = CommonUtil.setBits(flags, (byte)2, false); // Clear
       flags = CommonUtil.setBits(flags, (byte)16, true);
     }
   }
      
   @Deprecated
   public boolean isInlineFlagSet() {
      return CommonUtil.containsBits(flags, (byte)4);
   }
   
   // Implements
   public short getKey() {
      return getHash().getShortId();
   }

   /**
    * Returns true unless flag 16 is set.
    */
   public boolean isPlain() {
      return !CommonUtil.containsBits(flags, (byte)16);
   }
   
   public abstract byte getType();
  
   public abstract long getSize();

	public static BaseContent readContent(ByteBuffer ain) {
	   // Peeks without moving the position, so the chosen constructor reads the type byte again.
	   final byte type = ain.get(ain.position());
	   switch (type) {
	   case 1:
	      // Types 1 and 4 are both inline; only type 4 carries a declared length.
	      return new InlineContent(ain, false);
	   case 2:
	      return new OneChunkContent(ain);
		case 3:
	      return new ChunkListContent(ain);
	   case 4:
	      return new InlineContent(ain, true);
	   case 5:
	      return new ChunkRefContent(ain);
	   default:
	      throw new LinkedRuntimeException("Unknown type: " + type);
	   }
	}

   public void toBytes(ByteBuffer out) {
      out.put(getType());
      out.put(flags);
      hash.toBytes(out);
	}
   
   public BaseContent cloneContent() {
      try {
         return (BaseContent)super.clone();
      } catch (CloneNotSupportedException e) {
         throw new LinkedRuntimeException(e);
      }
   }
   
   /**
    * Returns the hash of the content part of this content.
    */
   public HashKey getHash() {
      return hash;
   }

   public final int hashCode() {
      return getHash().hashCode();
   }
      
   public boolean equals(Object other0) {
      // Returns false for null or other classes. Two embedded contents count as equal when their hashes match,
      // even if their types differ.
      if (!(other0 instanceof BaseContent)) {
         return false;
      }
      BaseContent other = (BaseContent)other0;
      // Short-cut for embedded
      return (((other.getType() == getType()) || 
    		  (isEmbedded() & other.isEmbedded())) 
           && other.hash.equals(hash));
   }

   public String toString() {
      return Byte.toString(getType()) + ", " + getHash() + " of size " + getSize();
   }
   
   /**
    * Returns true if this Content is embedded in the Object.
    */
   public boolean isEmbedded() {
      // Types 1 and 4 are the inline forms.
      return (getType() == 1) | (getType() == 4);
   }
   
   public Object clone() {
	   return cloneContent();
   }
   
   private HashKey hash;
   protected byte flags;
}
