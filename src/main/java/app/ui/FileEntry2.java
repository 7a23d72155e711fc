/*
 * Entry for a file on disk that holds only its absolute path and reads name, size, time and hidden
 * state from the file system on each call. A RandomAccessFile opened in the constructor makes an
 * unreadable file fail at once, and dispose closes it. The path is the only field in its encoding
 * group.
 */
package app.ui;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileEntry2 extends BaseEntry {

   public FileEntry2(File file) throws FileNotFoundException {
      path = file.getAbsolutePath();
      // Throws FileNotFoundException here, before the entry exists, when the file can't be opened
      // for reading.
      raf = new RandomAccessFile(file, "r"); // Will fail now if unreadable
   }

   @Override
   public void dispose() {
      super.dispose();
      // raf is null on instances made by the no-arg constructor for decoding, so there is nothing
      // to close then.
      if (raf != null) {
         try {
            raf.close();
         } catch (IOException e) {
            // A close failure is logged, not thrown, so dispose returns normally.
            log.error("Could not close file "+path, e);
         }
      }
   }

   public InputStream openStream()
   throws FileNotFoundException {
      // Opens a new 128 KiB buffered stream by path on each call; the caller must close it.
      return new BufferedInputStream(new FileInputStream(new File(path)), 131072);
   }

   public long getSize() {
      // Read on each call, so a file changed after construction reports its new size, and a
      // missing file gives 0.
      return new File(path).length();
   }

   public String getName() {
      return new File(path).getName();
   }   
   
   public String getPath() {
      return path;
   }
   
   public long lastModified() {
      return new File(path).lastModified();
   }
   
   public boolean isHidden() {
      return new File(path).isHidden();
   }
   
   private String path;
   private RandomAccessFile raf;
   private static final Logger log = LoggerFactory.getLogger(FileEntry2.class);
   
   public short getType() {
      return 1120;
   }   
   
   // Encoding stuff
   
   public FileEntry2() {
      
   }
   
   /**
    * Fields:
    *  path: String
    */
   public int readFieldCount(ByteBuffer ain) {
      int fc = super.readFieldCount(ain);
      int fieldCount = ain.get(); 
      for (int i = 0; i < fieldCount; i++) {
         int len = BufferCodec.readUnsignedShort(ain);
         int id = ain.getInt();
         int hyphaePos = ain.position();
         
         switch(id) {
         case (int)3433509L: // path
            path = BufferCodec.readChars(ain);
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
      final int fc = super.writeFieldCount(aout);
      
      // Count fields
      int fieldCount = 0;
      final int fieldPos = reserveByte(aout);
      
      // Left out when path is null, as on an entry decoded without a path.
      if (path != null) {
         fieldCount++;
         // path
         int wPos = reserveLength(aout, (int)3433509L);
         BufferCodec.putChars(path, aout);
         patchLength(aout, wPos);
      }
      
      writeCountedExtras(aout, (byte)fieldCount, fieldPos, fc);
      return fc + 1;
   }

}
