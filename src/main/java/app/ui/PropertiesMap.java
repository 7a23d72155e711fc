/*
 * Reads key-value lines from a Reader into a sorted map, following properties-file line rules:
 * load splits each line from LineReader into key and value, and unescape turns backslash escapes
 * into characters. Keys and values are stored as Strings, and a repeated key keeps the last value.
 */
package app.ui;

import java.io.IOException;
import java.io.Reader;
import java.util.TreeMap;

/**
 * A TreeMap that stores properties as key-value pairs.
 */
public class PropertiesMap extends TreeMap<Object, Object> {
  public synchronized void load(Reader reader) throws IOException {
    LineReader lbp = new LineReader(reader);
    String key;
    String value = null;
    char[] convtBuf = new char[1024];
    int limit;
    int keyLen;
    int valueStart;
    char c;
    boolean hasSep;
    boolean precedingBackslash;

    while ((limit = lbp.readLine()) >= 0) {
      c = 0;
      keyLen = 0;
      valueStart = limit;
      hasSep = false;

      precedingBackslash = false;
      // The key ends at the first '=', ':', space, tab or form feed not preceded by an odd run of
      // backslashes; with no such char the whole line is the key and the value is empty.
      while (keyLen < limit) {
        c = lbp.lineBuf[keyLen];
        // need check if escaped.
        if ((c == '=' || c == ':') && !precedingBackslash) {
          valueStart = keyLen + 1;
          hasSep = true;
          break;
        } else if ((c == ' ' || c == '\t' || c == '\f') && !precedingBackslash) {
          valueStart = keyLen + 1;
          break;
        }
        if (c == '\\') {
          precedingBackslash = !precedingBackslash;
        } else {
          precedingBackslash = false;
        }
        keyLen++;
      }
      // Skips blanks and at most one separator before the value. Trace for a\=b = c: the key loop
      // stops at the space with keyLen 4, this loop takes '=' as the separator and skips the next
      // space, so the key is a=b and the value is c.
      while (valueStart < limit) {
        c = lbp.lineBuf[valueStart];
        if (c != ' ' && c != '\t' && c != '\f') {
          if (!hasSep && (c == '=' || c == ':')) {
            hasSep = true;
          } else {
            break;
          }
        }
        valueStart++;
      }
      key = unescape(lbp.lineBuf, 0, keyLen, convtBuf);
      value = unescape(lbp.lineBuf, valueStart, limit - valueStart, convtBuf);
      put(key, value);
    }
  }

  /*
   * Converts encoded \\uxxxx to unicode chars and changes special saved chars
   * to their original forms
   */
  private String unescape(char[] in, int off, int len, char[] convtBuf) {

    // A buffer shorter than the text is replaced by one twice its length, clamped to
    // Integer.MAX_VALUE if doubling overflows; the new array lives only in this call, so load
    // keeps passing its 1024-char buffer.
    if (convtBuf.length < len) {
      int newLen = len * 2;
      if (newLen < 0) {
        newLen = Integer.MAX_VALUE;
      }
      convtBuf = new char[newLen];
    }
    char aChar;
    char[] out = convtBuf; // just a reference
    int outLen = 0;
    int end = off + len;

    while (off < end) {
      aChar = in[off++];
      if (aChar == '\\') {
        aChar = in[off++];
        if (aChar == 'u') {
          // Read the xxxx
          int value = 0;
          for (int i = 0; i < 4; i++) {
            aChar = in[off++];
            switch (aChar) {
              case '0':
              case '1':
              case '2':
              case '3':
              case '4':
              case '5':
              case '6':
              case '7':
              case '8':
              case '9':
                value = (value << 4) + aChar - '0';
                break;
              case 'a':
              case 'b':
              case 'c':
              case 'd':
              case 'e':
              case 'f':
                value = (value << 4) + 10 + aChar - 'a';
                break;
              case 'A':
              case 'B':
              case 'C':
              case 'D':
              case 'E':
              case 'F':
                value = (value << 4) + 10 + aChar - 'A';
                break;
              default:
                throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
            }
          }
          out[outLen++] = (char) value;
        } else {
          // t, r, n and f map to control chars; any other escaped char, such as '=', ':' or a
          // backslash, is kept as itself.
          if (aChar == 't') {
            aChar = '\t';
          } else if (aChar == 'r') {
            aChar = '\r';
          } else if (aChar == 'n') {
            aChar = '\n';
          } else if (aChar == 'f') {
            aChar = '\f';
          }
          out[outLen++] = aChar;
        }
      } else {
        out[outLen++] = aChar;
      }
    }
    return new String(out, 0, outLen);
  }

  private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7',
      '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
}
