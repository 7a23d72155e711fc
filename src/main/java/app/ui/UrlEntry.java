/*
 * Entry for a remote URL whose size and date are probed once at construction and whose content is
 * downloaded on the first openStream. A download is held in memory when it is small and of known
 * size, otherwise in a temp file, and dispose drops both. Only url, name, date and size are
 * encoded, so a decoded entry downloads again when opened.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;

/**
 * Quite slow as entries need to be downloaded
 */
public class UrlEntry extends BaseEntry {
   public UrlEntry(URL url, String name) throws IOException {
      this.url = url.toExternalForm();
      this.name = name;
      final URLConnection conn = url.openConnection();
      // getContentLength gives -1 when the server sends no length, and download treats any
      // negative size as unknown.
      this.size = conn.getContentLength();
      this.date = conn.getLastModified();
      // A zero last-modified means the server sent none, so the current time is used instead.
      if (date == 0) {
         date = Clock2.now();
      }
      // The connection's stream is opened and closed at once so the request is actually made,
      // letting an unreachable URL fail here with IOException.
      conn.getInputStream().close();
   }
   
   public String getName() {
      return name;
   }
   
   public boolean isHidden() {
      return false;
   }
   
   public long lastModified() {
      return date;
   }
   
   public InputStream openStream() throws IOException {
      // Cached bytes come first, then the temp file; each call opens a fresh stream over the
      // cache.
      if (cachedBytes != null) {
         return new ByteArrayInputStream(cachedBytes);
      } else if (cacheFile != null) {
         return new FileInputStream(cacheFile);
      } else {
         // Calls itself after the download to open a stream over whichever cache download filled.
         download();
         return openStream();
      }
   }
   
   private void download() throws IOException {
      final InputStream in = new URL(url).openStream();
      try {
         final long size = getSize();
         // Unknown (negative) sizes and sizes above 3,000,000 bytes go to a temp file: -1 or
         // 5,000,000 go to disk, while 2,000,000 stays in memory.
         if (size < 0 || size > 3000000) {
            // The temp file is named after the entry name through the settings' tempFile.
            final File file = SettingsHolder.getInstance().getSettings().tempFile(getName());
            final FileOutputStream fos = new FileOutputStream(file);
            try {
               StreamUtils.copy(in , fos);
            } finally {
               // The output is closed in finally so the file handle is released even if the copy
               // fails; cacheFile is set only after the copy completes.
               fos.close();
            }
            cacheFile = file;
            // A size of -1 is replaced by the downloaded file's length, so getSize is exact after
            // the first download.
            if (this.size == -1) {
               // Double-check
               this.size = cacheFile.length();
            }
         } else {
            // Known sizes up to 3,000,000 bytes are read whole into memory.
            cachedBytes = StreamUtils.readBytes(in);
         }
      } finally {
         in.close();
      }
   }
   
   public void dispose() {
      cachedBytes = null;
      if (cacheFile != null) {
         // If the temp file can't be deleted now, it is marked for deletion when the JVM exits.
         if (!cacheFile.delete()) {
            cacheFile.deleteOnExit();
         }
      }
      // With both caches cleared, the next openStream downloads again.
      cacheFile = null;
   }
   
   public long getSize() {
      return size;
   }
   
   private String url;

   private String name;
   
   private long date;
   
   private long size;
   
   private byte[] cachedBytes;
   
   private File cacheFile;
   
   public short getType() {
      return 1121;
   }   
   
   // Encoding stuff
   
   public UrlEntry() {
      
   }
   
   /**
    * Fields:
    *  url: String
    *  name: String
    *  date: long
    *  size: long
    */
   public int readFieldCount(ByteBuffer ain) {
      final int fc = super.readFieldCount(ain);
      final int fieldCount = ain.get(); 
      for (int i = 0; i < fieldCount; i++) {
         final int len = BufferCodec.readUnsignedShort(ain);
         final int id = ain.getInt();
         final int hyphaePos = ain.position();
         
         // Fields are matched by id, so they may come in any order; the writer emits date, name,
         // size, then url.
         switch(id) {
         case (int)116079L: // url
            url = BufferCodec.readChars(ain);
            break;
         case (int)3373707L: // name
            name = BufferCodec.readChars(ain);
            break;
         case (int)3076014L: // date
            date = BufferCodec.readLong(ain);
            break;
         case (int)3530753L: // size
            size = BufferCodec.readLong(ain);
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
      final int fieldPos = reserveByte(aout);
      
      // date
      fieldCount++;
      // date and size are always written and name and url only when non-null, so the count is from
      // two to four.
      int wPos = reserveLength(aout, (int)3076014L);
      BufferCodec.putLong(date, aout);
      patchLength(aout, wPos);
      
      if (name != null) {
         fieldCount++;
         // name
         wPos = reserveLength(aout, (int)3373707L);
         BufferCodec.putChars(name, aout);
         patchLength(aout, wPos);
      }

      // size
      fieldCount++;
      wPos = reserveLength(aout, (int)3530753L);
      BufferCodec.putLong(size, aout);
      patchLength(aout, wPos);
      
      if (url != null) {
         fieldCount++;
         // url
         wPos = reserveLength(aout, (int)116079L);
         BufferCodec.putChars(url, aout);
         patchLength(aout, wPos);
      }
      
      writeCountedExtras(aout, (byte)fieldCount, fieldPos, fc);
      return fc + 1;
   }   
   
   
}
