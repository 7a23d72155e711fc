package app.ui;

import java.util.Locale;

/**
 * Locale helpers: the user's locale, language names and indexes into LocaleConstants.ALL_LOCALES.
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    public static boolean isMac() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("mac");
    }

    public static Locale getUserLocale() {
        return Locale.getDefault();
    }

    /** Name of the language of locale, written in the language of displayLocale. */
    public static String getLanguageName(Locale locale, Locale displayLocale) {
        return locale.getDisplayLanguage(displayLocale);
    }

    /**
     * Index of the locale in LocaleConstants.ALL_LOCALES; failing an exact match, the first entry
     * of the same language, else the default locale.
     */
    public static byte getLocaleIndex(Locale locale) {
        Locale[] all = LocaleConstants.ALL_LOCALES;
        for (int i = 0; i < all.length; i++) {
            if (all[i].equals(locale)) {
                return (byte) i;
            }
        }
        for (int i = 0; i < all.length; i++) {
            if (all[i].getLanguage().equals(locale.getLanguage())) {
                return (byte) i;
            }
        }
        for (int i = 0; i < all.length; i++) {
            if (all[i].equals(LocaleConstants.DEFAULT)) {
                return (byte) i;
            }
        }
        return 0;
    }
}
