/*
 * Turns strings such as CTRL+SHIFT+A into one int by ORing the masks of the leading modifier
 * tokens with the code of the final token. Key codes come from a name table built on first use, or
 * from the character itself for single-character keys, and matching ignores case.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * An utility class for converting a key stroke string, 
 * for instance, CTRL+BACKSPACE to an integer. The integer is
 * the modifier masks combined with the key code.
 */
public final class KeyStrokeParser {
  /**
   * Null until the first keyCode call fills it.
   */
  private static Map<String, Integer> keyCodes = null;

  public static final int parse(String keyStroke) {
    int keyMask = 0;
    // Tokens are split on +, so the + key itself can't be named, and every token but the last must
    // be a modifier.
    final StringTokenizer strTok = new StringTokenizer(keyStroke, "+");
    int keyCode = -1;
    boolean hasNext = strTok.hasMoreTokens();
    while (hasNext) {
      final String token = strTok.nextToken();
      hasNext = strTok.hasMoreTokens();
      if (hasNext) {
        final int mask = modifierMask(token);
        if (mask != 0) {
          keyMask |= mask;
        } else {
          // One unknown modifier makes the whole stroke invalid and the result 0.
          return 0;
        }
      } else {
        keyCode = keyCode(token);
      }
    }
    // Example: CTRL+SHIFT+A gives 262144 | 131072 = 393216, and A adds 65, for 393281. An unknown
    // final key leaves only the modifiers, and an empty string gives 0.
    if (keyCode != -1)
      keyMask |= keyCode;
    return keyMask;
  }

  public static final int keyCode(String keyString) {
    if (keyCodes == null)
      initKeyCodes();

    final String key = keyString.toUpperCase();
    final Integer code = keyCodes.get(key);
    if (code != null) {
      return code.intValue();
    }
    // Single characters not in the table use their uppercased char value, so a and A both give 65.
    if (key.length() == 1) {
      return key.charAt(0);
    }
    return -1;
  }
  
  public static final int modifierMask(String keyString) {
    // Any token other than these four gives 0, which parse treats as an invalid modifier.
    final String key = keyString.toUpperCase();
    if (key.equals("CTRL"))
      return 262144;
    else if (key.equals("SHIFT"))
      return 131072;
    else if (key.equals("ALT"))
      return 65536;
    else if (key.equals("COMMAND"))
      return 4194304;
    else
      return 0;
  }
  
  private static final void initKeyCodes() {
    // Some names share a code: RETURN and ENTER, ESCAPE and ESC.
    keyCodes = new HashMap<String, Integer>(40);
    keyCodes.put("BACKSPACE", Integer.valueOf(8));
    keyCodes.put("TAB", Integer.valueOf(9));
    keyCodes.put("RETURN", Integer.valueOf(13));
    keyCodes.put("ENTER", Integer.valueOf(13));
    keyCodes.put("ESCAPE", Integer.valueOf(27));
    keyCodes.put("ESC", Integer.valueOf(27));
    keyCodes.put("DELETE", Integer.valueOf(127));
    keyCodes.put("SPACE", Integer.valueOf(32));
    keyCodes.put("ARROW_UP", Integer.valueOf(16777217));
    keyCodes.put("ARROW_DOWN", Integer.valueOf(16777218));
    keyCodes.put("ARROW_LEFT", Integer.valueOf(16777219));
    keyCodes.put("ARROW_RIGHT", Integer.valueOf(16777220));
    keyCodes.put("PAGE_UP", Integer.valueOf(16777221));
    keyCodes.put("PAGE_DOWN", Integer.valueOf(16777222));
    keyCodes.put("HOME", Integer.valueOf(16777223));
    keyCodes.put("END", Integer.valueOf(16777224));
    keyCodes.put("INSERT", Integer.valueOf(16777225));
    keyCodes.put("F1", Integer.valueOf(16777226));
    keyCodes.put("F2", Integer.valueOf(16777227));
    keyCodes.put("F3", Integer.valueOf(16777228));
    keyCodes.put("F4", Integer.valueOf(16777229));
    keyCodes.put("F5", Integer.valueOf(16777230));
    keyCodes.put("F6", Integer.valueOf(16777231));
    keyCodes.put("F7", Integer.valueOf(16777232));
    keyCodes.put("F8", Integer.valueOf(16777233));
    keyCodes.put("F9", Integer.valueOf(16777234));
    keyCodes.put("F10", Integer.valueOf(16777235));
    keyCodes.put("F11", Integer.valueOf(16777236));
    keyCodes.put("F12", Integer.valueOf(16777237));
  }

}
