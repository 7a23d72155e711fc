/*
 * Static helpers for rule lists and for regex patterns that name a single path. The pattern
 * builders escape regex characters in the slash-joined path, and the match tests compare a
 * filter's regex text with those patterns exactly.
 */
package app.ui;

import java.util.ArrayList;

import javax.annotation.Nonnull;

public class PathFilters {
    
	/**
	 * The pattern builders prefix each of these characters with a backslash. A backslash itself is
	 * not in the list.
	 */
	public static String REGEX_CHARS = ".(){}^$+*?|,[]";        

    /**
	 * Removes rules with identical name and returns true if modification occurred.
	 * 
	 * @param ruleName rule name to remove
	 * @param ruleList list of rules from which element should be removed
	 * @return modification occurred
	 */
    public static boolean removeByName(@Nonnull String ruleName, @Nonnull ArrayList<FileFilter2> ruleList) {
        
        // Only the first rule with the name is removed; any duplicates remain.
        int removeId = -1;
        for (int i=0; i<ruleList.size(); i++) {
            FileFilter2 inRule = ruleList.get(i);
            if (inRule.getName().equals(ruleName)) {
                removeId = i;
                break;
            }
        }
        if (removeId != -1) {
            ruleList.remove(removeId);
            return true;
        }
        return false;
    }

    public static boolean containsByName(@Nonnull String na,
    		@Nonnull ArrayList<FileFilter2> list) {
        for (FileFilter2 r : list) {
            if (r.getName().equals(na)) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesPath(Path syncpath, EntryFilter fastFilter) {
    	// A match needs a regex PatternSpec whose pattern string is identical, not merely one that
    	// would match the path.
    	return fastFilter != null && fastFilter instanceof PatternSpec && 
    			((PatternSpec) fastFilter).isRegex() && ((PatternSpec) fastFilter).getPattern().equals(toPathPattern(syncpath));
	}

    public static boolean matchesTree(Path syncpath, EntryFilter fastFilter) {
    	return fastFilter != null && fastFilter instanceof PatternSpec && 
    			((PatternSpec) fastFilter).isRegex() && ((PatternSpec) fastFilter).getPattern().equals(toTreePattern(syncpath));
	}

    /**
     * Example: segments docs and a.b, joined as docs/a.b, become docs/a\.b(/.*)? which matches the
     * path itself or anything below it.
     */
    public static String toTreePattern(Path syncpath) {
    	String init = syncpath.joinWith('/');
    	for (char c : REGEX_CHARS.toCharArray()) {
			init = init.replace(""+c, "\\"+c);
		}
		return init+"(/.*)?";
	}

    public static String toPathPattern(Path syncpath) {
    	String init = syncpath.joinWith('/');
    	for (char c : REGEX_CHARS.toCharArray()) {
			init = init.replace(""+c, "\\"+c);
		}
		return init;
	}
    
}
