/*
 * File entry that reports a caller-given display name instead of the file's own name, while size,
 * time and stream still come from the path. The name is the single field in its own encoding group
 * after FileEntry2's path.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;

/**
 * A FileEntry with a display name
 */
public class NamedFileEntry extends FileEntry2 {
   public NamedFileEntry(File file, String name) throws FileNotFoundException {
      super(file);
      // The name may differ from the file name, and since BaseEntry equality uses getName, it
      // decides equality together with size and time.
      this.name = name;
   }
   
   public String getName() {
      return name;
   }
   
   private String name;
   
   public short getType() {
      return 1124;
   }   
   
   // Encoding stuff
   
   public NamedFileEntry() {
      
   }
   
   /**
    * Fields:
    *  name
    */
   public int readFieldCount(ByteBuffer ain) {
      final int fc = super.readFieldCount(ain);
      final int fieldCount = ain.get(); 
      for (int i = 0; i < fieldCount; i++) {
         final int len = BufferCodec.readUnsignedShort(ain);
         final int id = ain.getInt();
         final int start = ain.position();

         // Only the name is known at this level; any other id is passed to addExtra with this
         // level's index.
         switch(id) {
         case (int)3373707L: // name
            name = BufferCodec.readChars(ain);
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
      final int fc = super.writeFieldCount(aout);
      
      // Count fields
      int fieldCount = 0;
      final int fieldPos = reserveByte(aout);
      
      // A null name is not written, so decoding leaves name null and getName returns null.
      if (name != null) {
         fieldCount++;
         // name
         int wPos = reserveLength(aout, (int)3373707L);
         BufferCodec.putChars(name, aout);
         patchLength(aout, wPos);
      }
      
      writeCountedExtras(aout, (byte)fieldCount, fieldPos, fc);
      return fc + 1;
   }
}
