package app.ui;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

/**
 * Reads the logical lines of a properties-style text: blank lines and lines starting with '#' or
 * '!' are skipped, leading whitespace is dropped and a line ending in an odd number of
 * backslashes continues on the next line. Each line is left in lineBuf.
 */
class LineReader {
  char[] lineBuf = new char[1024];
  private final Reader reader;
  private final char[] inBuf = new char[8192];
  private int inLimit;
  private int inOff;

  LineReader(Reader reader) {
    this.reader = reader;
  }

  /** Returns the length of the next logical line in lineBuf, or -1 at the end of input. */
  int readLine() throws IOException {
    int len = 0;
    boolean skipWhiteSpace = true;
    boolean isCommentLine = false;
    boolean isNewLine = true;
    boolean appendedLineBegin = false;
    boolean precedingBackslash = false;
    boolean skipLF = false;

    while (true) {
      if (inOff >= inLimit) {
        inLimit = reader.read(inBuf);
        inOff = 0;
        if (inLimit <= 0) {
          if (len == 0 || isCommentLine) {
            return -1;
          }
          return precedingBackslash ? len - 1 : len;
        }
      }
      char c = inBuf[inOff++];
      if (skipLF) {
        skipLF = false;
        if (c == '\n') {
          continue;
        }
      }
      if (skipWhiteSpace) {
        if (c == ' ' || c == '\t' || c == '\f') {
          continue;
        }
        if (!appendedLineBegin && (c == '\r' || c == '\n')) {
          continue;
        }
        skipWhiteSpace = false;
        appendedLineBegin = false;
      }
      if (isNewLine) {
        isNewLine = false;
        if (c == '#' || c == '!') {
          isCommentLine = true;
          continue;
        }
      }
      if (c != '\n' && c != '\r') {
        if (isCommentLine) {
          continue;
        }
        if (len == lineBuf.length) {
          lineBuf = Arrays.copyOf(lineBuf, len * 2);
        }
        lineBuf[len++] = c;
        precedingBackslash = c == '\\' && !precedingBackslash;
      } else {
        if (isCommentLine || len == 0) {
          isCommentLine = false;
          isNewLine = true;
          skipWhiteSpace = true;
          len = 0;
          continue;
        }
        if (precedingBackslash) {
          len--;
          skipWhiteSpace = true;
          appendedLineBegin = true;
          precedingBackslash = false;
          if (c == '\r') {
            skipLF = true;
          }
        } else {
          return len;
        }
      }
    }
  }
}
