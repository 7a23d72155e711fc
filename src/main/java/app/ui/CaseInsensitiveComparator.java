package app.ui;

import java.util.Comparator;

/**
 * Orders strings by their lowercase form, and breaks ties by the exact string, so "a" and "A" are
 * never treated as equal. Null arguments throw.
 */
final class CaseInsensitiveComparator implements Comparator<String> {
    public int compare(String string1, String string2) {
        String s1 = string1.toLowerCase();
        String s2 = string2.toLowerCase();
        int result = s1.compareTo(s2);  
        if (result != 0) return result;
        
        // if same "ignoring case", compare with the full string
        return string1.compareTo(string2);
    }        
}
