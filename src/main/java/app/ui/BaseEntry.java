/*
 * Base for file-like entries whose identity is their name, size and last-modified time; subclasses
 * supply those values and their own streams. It also takes part in the record field encoding,
 * writing an empty field group of its own and handing every field it reads to addExtra.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class BaseEntry extends AbstractRecord2 implements FileEntry3 {

   /**
    * Subclasses must implement.
    */
   public abstract long getSize();
   
   /**
    * Subclasses must implement.
    */
   public abstract String getName();

   /**
    * Default implementation returns null
    */
   public String getPath() {
      return null;
   }
   
   /**
    * Subclasses may override.
    * Default implementation does nothing.
    */
   public void dispose() {
   }

   /**
    * Two entries are equal when name, size and lastModified all match, whatever their concrete
    * class, so a file entry and a byte array entry with the same three values compare equal.
    */
   public boolean equals(Object other0) {
      // Anything that is not a BaseEntry, including null, is never equal.
      if (!(other0 instanceof BaseEntry)) {
         return false;
      }
      BaseEntry other = (BaseEntry)other0;
      return getName().equals(other.getName()) && (other.getSize() == getSize()) &&
        (other.lastModified() == lastModified());  
   }
   
   /**
    * Built from the same three values as equals, so equal entries share a hash code.
    */
   public int hashCode() {
      return new HashCodeBuilder().
         append(getName()).
         append(getSize()).
         append(lastModified()).
         toHashCode();
   }
   
   public String toString() {
      // The last value is the current clock time, so two calls on the same entry give different
      // strings.
      return getName() + ", " + getSize() + ", " + lastModified() +
         ", " + System.currentTimeMillis();
   }
   
   // Encoding stuff
   
   public int readFieldCount(ByteBuffer ain) {
      int fc = super.readFieldCount(ain);
      // BaseEntry defines no field ids, so each field in its group goes to addExtra under this
      // level's index fc.
      int fieldCount = ain.get(); 
      for (int i = 0; i < fieldCount; i++) {
         int len = BufferCodec.readUnsignedShort(ain);
         int id = ain.getInt();
         int hyphaePos = ain.position();
         
         switch(id) {
         default:
           addExtra(ain, len, id, fc);
           break;
         }
         
         readExtra(ain, hyphaePos, len, id);
      }
      // Returns one more than the superclass value, so each level in the class chain adds one to
      // the index.
      return fc + 1;
   }
   
   public int writeFieldCount(ByteBuffer aout) {
      final int fc = super.writeFieldCount(aout);
      final int fieldPos = reserveByte(aout);
      // No fields of its own, so the reserved count byte receives zero.
      final int fieldCount = 0;
      
      writeCountedExtras(aout, (byte)fieldCount, fieldPos, fc);
      return fc + 1;
   }   
}
