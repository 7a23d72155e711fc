/*
 * Byte array entry holding the text of an internet shortcut file for a URL under a caller-given
 * name; it cannot be encoded, since getType throws.
 */
package app.ui;

import java.io.UnsupportedEncodingException;
import java.net.URL;

public class UrlShortcutEntry extends ByteArrayEntry {
   public UrlShortcutEntry(URL url, String name) {
      // The first line ends in CR/LF and the URL line in LF alone, as the format string writes
      // them.
      super(getBytes(String.format("[InternetShortcut]\r\nURL=%s\n", url.toString())));
      this.name = name;
   }
   
   private static byte[] getBytes(String str) {
      try {
         return str.getBytes("UTF-8");
      } catch (UnsupportedEncodingException e) {
         // A missing UTF-8 charset becomes an Error instead of a checked exception.
         throw new Error(e);
      }
   }
   
   public String getName() {
      return name;
   }
   
   private final String name;

   public short getType() {
      throw new LinkedRuntimeException("Not supposed to be serialized");
   }   
}
