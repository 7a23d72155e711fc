/*
 * Builds ready-made FileFilterSets that always hold the four standard filters (hidden, regular,
 * special, directory) and differ in which are switched active; createWithPatterns can also append
 * pattern filters parsed from a delimited string. Each filter is configured as an object and then
 * stored as its filter data.
 */
package app.ui;

import java.util.ArrayList;

public class FilterPresets {
    /**
     * Leaves each filter in whatever active state createDefault gives it.
     */
    public static final FileFilterSet defaultFilters() {
        ArrayList<FileFilter2> filters = new ArrayList<FileFilter2>();
        filters.add(HiddenFileFilter.createDefault().toFilterData());
        filters.add(RegularFileFilter.createDefault().toFilterData());
        filters.add(SpecialFileFilter.createDefault().toFilterData());
        filters.add(DirectoryFilter.createDefault().toFilterData());
        return new FileFilterSet(filters, null);
    }

    public static final FileFilterSet allActive() {
        ArrayList<FileFilter2> filters = new ArrayList<FileFilter2>();
        HiddenFileFilter hidden = HiddenFileFilter.createDefault();
        hidden.setActive(true);
        filters.add(hidden.toFilterData());
        RegularFileFilter regular = RegularFileFilter.createDefault();
        regular.setActive(true);
        filters.add(regular.toFilterData());
        SpecialFileFilter special = SpecialFileFilter.createDefault();
        special.setActive(true);
        filters.add(special.toFilterData());
        DirectoryFilter directory = DirectoryFilter.createDefault();
        directory.setActive(true);
        filters.add(directory.toFilterData());
        return new FileFilterSet(filters, null);
    }

    public static final FileFilterSet activeWithoutPattern() {
        ArrayList<FileFilter2> filters = new ArrayList<FileFilter2>();
        HiddenFileFilter hidden = HiddenFileFilter.createDefault();
        hidden.setActive(true);
        filters.add(hidden.toFilterData());
        RegularFileFilter regular = RegularFileFilter.createDefault();
        regular.setActive(true);
        filters.add(regular.toFilterData());
        // The special-file filter is the only one left at its default state here.
        filters.add(SpecialFileFilter.createDefault().toFilterData());
        DirectoryFilter directory = DirectoryFilter.createDefault();
        directory.setActive(true);
        filters.add(directory.toFilterData());
        return new FileFilterSet(filters, null);
    }

    public static final FileFilterSet createWithPatterns(String patterns, boolean active) {
        ArrayList<FileFilter2> filters = new ArrayList<FileFilter2>();
        HiddenFileFilter hidden = HiddenFileFilter.createDefault();
        RegularFileFilter regular = RegularFileFilter.createDefault();
        // The flag works inverted: active false switches the hidden and regular filters on, and
        // active true switches them off.
        if (!active) {
            hidden.setActive(true);
            regular.setActive(true);
        } else {
            hidden.setActive(false);
            regular.setActive(false);
        }
        filters.add(hidden.toFilterData());
        filters.add(regular.toFilterData());
        filters.add(SpecialFileFilter.createDefault().toFilterData());
        filters.add(DirectoryFilter.createDefault().toFilterData());
        // A null or empty string adds no pattern filters.
        if (patterns != null && !patterns.equals("")) {
            // Splits on both ';' and ','; for example "*.tmp;<regex>^~.*" yields "Pattern 1"
            // matching "*.tmp" literally and "Pattern 2" with regex "^~.*". Pieces are not
            // trimmed, and an empty piece such as the middle of "a,,b" still becomes a filter.
            String[] patternArray = patterns.split("[;,]");
            for (int i = 0; i < patternArray.length; i++) {
                final String prefix = "<regex>";
                if (patternArray[i].startsWith(prefix)) {
                    // The fifth argument is true only for pieces that carried the prefix, which is
                    // removed from the stored pattern.
                    PatternFileFilter pat = new PatternFileFilter("Pattern " + (i + 1), true, true, (byte) 4, true, patternArray[i].substring(prefix.length()));
                    filters.add(pat);
                } else {
                    PatternFileFilter pat = new PatternFileFilter("Pattern " + (i + 1), true, true, (byte) 4, false, patternArray[i]);
                    filters.add(pat);
                }
            }
        }
        return new FileFilterSet(filters, null);
    }
}
