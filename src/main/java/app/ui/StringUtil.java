/*
 * Static helpers for display text: non-breaking spaces, HTML anchors, the earliest match among
 * several chars or substrings, joining, emptiness checks, worded lists and capitalization.
 */
package app.ui;

import java.util.Collection;

public class StringUtil {
    public static String toNonBreakingSpaces(String text) {
        return text.replace(" ", "\u00A0");
    }

    public static String anchor(String linkAttr, String linkText) {
        // Neither argument is escaped; both go into the markup as given.
        return "<a " + linkAttr + ">" + linkText + "</a>";
    }

    /**
     * Returns the smallest index at or after startpos of any listed char, or -1; "a,b;c" with ';'
     * and ',' from 0 gives 1.
     */
    public static int indexOfAnyChar(String s, int startpos, char... chars) {
        int res = -1;
        for (char ch : chars) {
            int pos = s.indexOf((int) ch, startpos);
            if (pos != -1 && (pos < res || res == -1)) {
                res = pos;
            }
        }
        return res;
    }

    public static int indexOfAnyString(String s, int startpos, String... strings) {
        int res = -1;
        for (String str : strings) {
            int pos = s.indexOf(str, startpos);
            if (pos != -1 && (pos < res || res == -1)) {
                res = pos;
            }
        }
        return res;
    }

    public static String join(String[] strings, char separator) {
        if (strings.length == 0) {
            return "";
        } else {
            String res = strings[0];
            for (int i = 1; i < strings.length; i++) {
                res = res + separator + strings[i];
            }
            return res;
        }
    }

    /**
     * Goes through toString, so any object whose text is empty counts as empty.
     */
    public static boolean isEmpty(Object str) {
        return str == null || str.toString().length() == 0;
    }

    /**
     * remaining counts entries not yet appended, so each separator depends on the entry's place
     * from the end. With useSerialComma true, [x, y, z] gives "x, y", the StringUtil.and text,
     * then "z"; with false every separator is ", ", giving "x, y, z".
     */
    public static String joinQuoted(Collection<?> entries, boolean addQuotes, boolean useSerialComma) {
        int remaining = entries.size();
        int compareRemaining = useSerialComma ? 2 : 1;
        StringBuilder list = new StringBuilder();
        for (Object entry : entries) {
            if (addQuotes) {
                list.append("'");
            }
            list.append(entry.toString());
            if (addQuotes) {
                list.append("'");
            }
            if (remaining > compareRemaining) {
                list.append(", ");
            } else if (remaining > 1) {
                list.append(" " + Messages.getString("StringUtil.and") + " ");
            }
            remaining--;
        }
        return list.toString();
    }

    public static String capitalize( final String line )
    {
        if (line == null || line.trim().length() == 0) {
            return line;
        }
        // Lowercases the whole string and uppercases only its first char, so "hELLO wORLD" becomes
        // "Hello world"; a leading space stays first.
        char[] lines = line.toLowerCase().toCharArray();
        lines[0] = Character.toUpperCase( lines[0] );
        return new String( lines );
    }
}
