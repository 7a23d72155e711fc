/*
 * Byte array entry built from text: the text is stored as UTF-8 bytes and the name comes from the
 * caller or from the first line. Only the name is added to the encoding; the bytes travel in
 * ByteArrayEntry's group.
 */
package app.ui;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class TextEntry extends ByteArrayEntry {
   public TextEntry(String text) {
      this(defaultName(text), text);
   }

   public TextEntry(String name, String text) {
      super(encodeText(text));
      this.name = name;
   }
   
   public static String defaultName(String text) {
      try {
         // StringTokenizer skips empty tokens, so blank leading lines are passed over; for "\n\n
         // Notes \nmore" the trimmed first token is "Notes".
         String firstLine = new StringTokenizer(text, "\r\n")
            .nextToken().trim();
         // The sanitized name gets ".txt" appended, so "Notes" gives "Notes.txt" when sanitizing
         // leaves it unchanged.
         return new FileName(firstLine).sanitizedCopy().getName() + ".txt";
      } catch (InvalidFileNameException e) {
      } catch (NoSuchElementException e) {
         // No line to take a name from
      }
      // Reached when the text has nothing but line breaks, or when FileName rejects the first line
      // with InvalidFileNameException.
      return "New File.txt";
   }
   
   /**
    * If the text contains a CR but not a LF then replace all CR by CR/LF
    */
   private static byte[] encodeText(final String text) {
      final String encodeText;
      // Only text with bare CRs and no LF is changed: "a\rb" becomes "a\r\nb", while "a\r\nb" and
      // "a\nb" are kept as they are.
      if (text.contains("\r") && !text.contains("\n")) {
         encodeText = text.replace("\r", "\r\n");
      } else {
         encodeText = text;
      }
      
      try {
         return encodeText.getBytes("UTF-8");
      } catch (UnsupportedEncodingException e) {
         // Falls back to the platform default charset if UTF-8 is reported unsupported.
         return encodeText.getBytes();
      }
   }
   
   public String getName() {
      return name;
   }
   
   private String name;
   
   public short getType() {
      return 1123;
   }   
   
   // Encoding stuff
   
   public TextEntry() {
      
   }

   /**
    * Fields:
    * name
    */
   public int readFieldCount(ByteBuffer ain) {
      final int fc = super.readFieldCount(ain);
      final int fieldCount = ain.get(); 
      for (int i = 0; i < fieldCount; i++) {
         final int len = BufferCodec.readUnsignedShort(ain);
         final int id = ain.getInt();
         final int hyphaePos = ain.position();

         switch(id) {
         case (int)3373707L: // name
            name = BufferCodec.readChars(ain);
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
      
      // The name is written only when non-null; a null name leaves the group empty.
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
