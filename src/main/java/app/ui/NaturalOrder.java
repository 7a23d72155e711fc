/*
 * Compares strings in natural order: runs of digits compare by numeric value, and runs of other
 * characters compare through a Collator, so "file9" sorts before "file10". fromCollator wraps a
 * collator in a CollatorComparator, which calls back into compareNatural. getCollator builds
 * locale collators and caches one for the last locale asked for. It also inserts a space entry
 * just before the underscore entry in the collator's rules.
 */
package app.ui;

import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Objects;

public final class NaturalOrder {
    /**
     * One collator is cached for the whole class, together with the locale it was built for; a
     * call with a different locale rebuilds it.
     */
    private static Collator cachedCollator;
    private static Locale cachedLocale;

    public static Comparator<String> naturalOrder() {
        return fromCollator(getDefaultCollator());
    }

    public static Comparator<String> forLocale(Locale locale) {
        return fromCollator(getCollator(locale));
    }

    public static Comparator<String> fromCollator(final Collator collator) {
        // Because of this check, comparators returned by this class never hold a null collator.
        if (collator == null) {
            throw new NullPointerException("collator must not be null");
        }
        return new CollatorComparator(collator);
    }

    public static int compareNatural(Collator collator, String s1, String s2) {
        // Passes caseSensitive as true.
        return compare(s1, s2, true, collator);
    }

    private static int compare(final String s1, final String s2, final boolean caseSensitive, final Collator coll) {
        char c1, c2;
        int p1 = 0;
        int p2 = 0;
        int l1 = s1.length();
        int l2 = s2.length();

        // Each pass takes one digit run or one non-digit run from both strings; a string that runs
        // out first is the smaller, so "ab" < "abc".
        while (p1 != l1 || p2 != l2) {
            if (p1 == l1) {
                return -1;
            } else if (p2 == l2) {
                return 1;
            }
            c1 = s1.charAt(p1);
            c2 = s2.charAt(p2);
            boolean isDig1 = Character.isDigit(c1);
            boolean isDig2 = Character.isDigit(c2);

            if (isDig1 && isDig2) {
                // Leading zeros are skipped and counted; the counts decide only when the numbers
                // are otherwise equal and both strings end there, so "a01" > "a1" because lz1 -
                // lz2 = 1.
                int lz1 = 0;
                while (c1 == '0') {
                    lz1++;
                    if (++p1 == l1) {
                        break;
                    }
                    c1 = s1.charAt(p1);
                }

                int lz2 = 0;
                while (c2 == '0') {
                    lz2++;
                    if (++p2 == l2) {
                        break;
                    }
                    c2 = s2.charAt(p2);
                }
                int res = 0;
                boolean end1 = p1 == l1 || !Character.isDigit(c1);
                boolean end2 = p2 == l2 || !Character.isDigit(c2);
                // A side whose digits were all zeros is the smaller number, as in "x0" < "x5"; if
                // both were all zeros, comparison goes on after them.
                if (end1 || end2) {
                    if (end1 && !end2) {
                        return -1;
                    } else if (!end1) {
                        return 1;
                    }
                } else {
                    // Both numbers are scanned in step: res keeps the first differing digit, but
                    // the number that still has digits when the other stops is larger. For
                    // "file10" vs "file9", res = '1' - '9' < 0, yet s2 ends while s1 still has
                    // '0', so the result is 1.
                    for (; ; ) {
                        if (res == 0) {
                            res = c1 - c2;
                        }
                        p1++;
                        p2++;
                        if (p1 == l1 && p2 == l2) {
                            return res == 0 ? lz1 - lz2 : res;
                        } else if (p1 == l1) {
                            return res == 0 ? -1 : (Character.isDigit(s2.charAt(p2))) ? -1 : res;
                        } else if (p2 == l2) {
                            return res == 0 ? 1 : (Character.isDigit(s1.charAt(p1))) ? 1 : res;
                        }
                        c1 = s1.charAt(p1);
                        c2 = s2.charAt(p2);
                        isDig1 = Character.isDigit(c1);
                        isDig2 = Character.isDigit(c2);
                        if (isDig1 || isDig2) {
                            if (!isDig1) {
                                return -1;
                            } else if (!isDig2) {
                                return 1;
                            }
                        } else {
                            // Both numbers had the same length: the first differing digit decides,
                            // otherwise comparison continues at the following non-digit
                            // characters.
                            if (res != 0) {
                                return res;
                            }
                            break;
                        }
                    }
                }
            } else {
                // The non-digit run at each position, up to the next digit or the end, is compared
                // as a whole; equal runs move on to the next run.
                if (coll != null) {
                    int oldPos1 = p1;
                    int oldPos2 = p2;
                    while (true) {
                        p1++;
                        if (p1 >= l1) {
                            break;
                        } else if (Character.isDigit(s1.charAt(p1))) {
                            break;
                        }
                    }
                    while (true) {
                        p2++;
                        if (p2 >= l2) {
                            break;
                        } else if (Character.isDigit(s2.charAt(p2))) {
                            break;
                        }
                    }
                    int res = coll.compare(s1.substring(oldPos1, p1), s2.substring(oldPos2, p2));
                    if (res == 0) {
                        continue;
                    }
                    return res;
                }
                // Reached only when compareNatural gets a null collator; chars then compare by
                // value until a digit shows up on either side.
                while (true) {
                    if (c1 != c2) {
                        if (caseSensitive) {
                            return c1 - c2;
                        }
                        char u1 = Character.toUpperCase(c1);
                        char u2 = Character.toUpperCase(c2);
                        if (u1 != u2) {
                            char l2Low = Character.toLowerCase(u1);
                            char l2Upp = Character.toLowerCase(u2);
                            if (l2Low != l2Upp) {
                                return l2Low - l2Upp;
                            }
                        }
                    }
                    p1++;
                    p2++;
                    if (p1 == l1 && p2 == l2) {
                        return 0;
                    }
                    if (p1 == l1) {
                        return -1;
                    }
                    if (p2 == l2) {
                        return 1;
                    }
                    c1 = s1.charAt(p1);
                    c2 = s2.charAt(p2);
                    isDig1 = Character.isDigit(c1);
                    isDig2 = Character.isDigit(c2);
                    if (isDig1 || isDig2) {
                        break;
                    }
                }
            }
        }
        return 0;
    }

    private static Collator getDefaultCollator() {
        return getCollator(null);
    }

    private static synchronized Collator getCollator(Locale locale) {
        // Guarded by the class lock. A null locale is the cache key for Collator.getInstance(),
        // and the cache is rebuilt only when the requested locale differs from the last one.
        if (cachedCollator == null || !Objects.equals(cachedLocale, locale)) {
            cachedLocale = locale;
            Collator collator = locale != null ? Collator.getInstance(locale) : Collator.getInstance();
            // The cast expects a RuleBasedCollator; if the edited rules fail to parse, the
            // unedited collator is cached instead.
            String rules = ((RuleBasedCollator) collator).getRules();
            rules = rules.replaceAll("<'_'", "<\' \'<'_'");
            try {
                cachedCollator = new RuleBasedCollator(rules);
            } catch (ParseException ignored) {
                cachedCollator = collator;
            }
        }
        return cachedCollator;
    }
}
