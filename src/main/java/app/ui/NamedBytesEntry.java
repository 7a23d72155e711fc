/*
 * Byte array entry with a caller-given name and its own modification time, which replaces the time
 * ByteArrayEntry stamps. Both are encoded in a group after ByteArrayEntry's, so the inherited time
 * is stored too although lastModified ignores it.
 */
package app.ui;

import java.nio.ByteBuffer;

public class NamedBytesEntry extends ByteArrayEntry {
   public NamedBytesEntry(String name, byte[] bin) {
     // Uses the current clock time as the modification time.
     this(name, Clock2.now(), bin);
   }
   
   public NamedBytesEntry(String name, long modifiedTime, byte[] bin) {
     super(bin);
     this.name = name;
     this.modifiedTime2 = modifiedTime;
   }
   
   public String getName() {
      return name;
   }
   
   public long lastModified() {
      // Returns modifiedTime2, not the time ByteArrayEntry set at construction; BaseEntry's equals
      // and hashCode use this value.
      return modifiedTime2;
   }
   
   private String name;
   private long modifiedTime2;
   
   public short getType() {
      return 1122;
   }   

   
   // Encoding stuff
   
   public NamedBytesEntry() {
      
   }
   
   /**
    * Fields:
    *  name: String
    *  modifiedTime2: long
    */
   public int readFieldCount(ByteBuffer ain) {
      int fc = super.readFieldCount(ain);
      int fieldCount = ain.get(); 
      for (int i = 0; i < fieldCount; i++) {
         int len = BufferCodec.readUnsignedShort(ain);
         int id = ain.getInt();
         int start = ain.position();
         
         // Fields are matched by id, so their order in the buffer doesn't matter; the writer puts
         // the time before the name.
         switch(id) {
         case (int)3373707L: // name
            name = BufferCodec.readChars(ain);
            break;

         case (int)1225963984L: // modified time 2
            modifiedTime2 = BufferCodec.readLong(ain);
            break;
            
         default:
           addExtra(ain, len, id, fc);
           break;
         }
         
         readExtra(ain, start, len, id);
      }
      return fc + 1;
   }
   
   public int writeFieldCount(ByteBuffer aout) {
      int fc = super.writeFieldCount(aout);
      
      // Count fields
      int fieldCount = 0;
      int fieldPos = reserveByte(aout);
      
      // modifiedtime 2
      fieldCount++;
      // Always written, so the group holds at least one field; the name follows only when
      // non-null.
      int wPos = reserveLength(aout, (int)1225963984L);
      BufferCodec.putLong(modifiedTime2, aout);
      patchLength(aout, wPos);

      if (name != null) {
         fieldCount++;
         // name
         wPos = reserveLength(aout, (int)3373707L);
         BufferCodec.putChars(name, aout);
         patchLength(aout, wPos);
      }
      
      writeCountedExtras(aout, (byte)fieldCount, fieldPos, fc);
      return fc + 1;
   }   
}
