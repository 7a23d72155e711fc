/*
 * Entry backed by an in-memory byte array, with its modification time taken when it is built.
 * Reads come from that array, and in the field encoding it stores the bytes and the time in a
 * group after BaseEntry's; getName is left to subclasses.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public abstract class ByteArrayEntry extends BaseEntry {
   public ByteArrayEntry(byte[] bin) {
      this.data = bin;
      // Stamped when the entry is built, not when the data was made; subclasses that track their
      // own time override lastModified.
      modifiedTime = Clock2.now();
   }
   
   public InputStream openStream() {
      // Each call gets a fresh stream over the same array, so readers don't share a position.
      return new ByteArrayInputStream(data);
   }
   
   public long getSize() {
      return data.length;
   }
   
   public boolean isHidden() {
      return false;
   }
   
   public long lastModified() {
      return modifiedTime;
   }
   
   private byte[] data;
   private long modifiedTime;
   
   // Encoding stuff
   
   public ByteArrayEntry() {
      
   }
   
   /**
    * Fields:
    * data: bytes
    * modifiedTime: long
    */
   public int readFieldCount(ByteBuffer ain) {
      int fc = super.readFieldCount(ain);
      int fieldCount = ain.get(); 
      for (int i = 0; i < fieldCount; i++) {
         int len = BufferCodec.readUnsignedShort(ain);
         int id = ain.getInt();
         int hyphaePos = ain.position();
         
         switch(id) {
         case (int)3076010L: // data
            int size = BufferCodec.readPackedInt(ain);
            // The declared size is checked against the bytes left before allocating, so a negative
            // or oversized length throws BufferUnderflowException instead of allocating a huge
            // array or reading past the end.
            if (size < 0 || size > ain.remaining()) {
               throw new BufferUnderflowException();
            }
            data = new byte[size];
            ain.get(data);
            break;
           
         case (int)108290L: // modifiedTime
            modifiedTime = BufferCodec.readLong(ain);
            break;
            
         default:
           addExtra(ain, len, id, fc);
           break;
         }
         
         readExtra(ain, hyphaePos, len, id);
      }
      return fc + 1;
   }
   
   public int writeFieldCount(ByteBuffer aout) {
      int fc = super.writeFieldCount(aout);
      
      // Count fields
      int fieldCount = 0;
      // The count is not known until the fields are written, so a byte is reserved here and its
      // position is handed to writeCountedExtras with the final count.
      int fieldPos = reserveByte(aout);

      // Write fields
      // ------------
      
      // data
      if (data != null) {
         // A null array is left out of the group and not counted, so decoding such a record leaves
         // data null.
         fieldCount++;
         int wPos = reserveLength(aout, (int)3076010L);
         BufferCodec.putPackedInt(data.length, aout);
         aout.put(data);
         patchLength(aout, wPos);
      }

      // modifiedTime
      fieldCount++;
      // modifiedTime is always written, so the group holds at least one field.
      int wPos = reserveLength(aout, (int)108290L);
      BufferCodec.putLong(modifiedTime, aout);
      patchLength(aout, wPos);
      
      writeCountedExtras(aout, (byte)fieldCount, fieldPos, fc);
      return fc + 1;
   }   
}
