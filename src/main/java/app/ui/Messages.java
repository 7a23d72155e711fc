package app.ui;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Locale-aware string lookup for UI text.
 *
 * <p>The implementation loads bundles named {@code LanladexCommonMessages}.
 * It first falls back to the language-only bundle and as a last resort to the default locale.</p>
 */
public class Messages {

    private final static Logger log = LoggerFactory.getLogger(Messages.class);

    /** Shared singleton accessed via {@link #getInstance()}. */
    private final static Messages instance = new Messages();

	/**
	 * Null until setLocale runs; lookups without a locale then use the default-locale bundle.
	 */
	private ResourceBundle primaryBundle;

	/**
	 * Set only when the locale carries a country; a later language-only locale clears it.
	 */
	private ResourceBundle fallbackBundle;
	
    /**
     * Cache for {@link ResourceBundle} instances, per locale.
     */
	private final HashMap<Locale, ResourceBundle> bundleCache = new HashMap<>();

	private Locale currentLocale;

	/** Link values created as external links, so markExternalLinks can tell them apart. */
	private static final Set<String> externalLinks = ConcurrentHashMap.newKeySet();

	private static final Pattern ANCHOR = Pattern.compile("<a href=\"([^\"]*)\">(.*?)</a>", Pattern.DOTALL);

	private static final Pattern LINK = Pattern.compile("href=\"([^\"]*)\"");

    public static Messages getInstance() {
		return instance;
	}

	public void setLocale(Locale __locale) {
		currentLocale = __locale;
		primaryBundle = getBundle(__locale);
		// For a locale with language "de" and country "CH", the fallback is the bundle for plain
		// "de".
		if (!"".equals(__locale.getCountry())) {
			fallbackBundle = getBundle(new Locale(__locale.getLanguage()));
		} else {
			fallbackBundle = null;
		}
	}


	
    /**
     * Returns a localized string for {@code name} using the default locale.
     *
     * <p>Missing translations are returned as {@code name + ", " + Arrays.toString(params)}.</p>
     */
	public static String getString(String name, Object... params) {
    	return Messages.translate(name, null, params);
    }
    
    /**
     * Translates a key with optional formatting arguments.
     *
     * <p>If the translation is missing and {@code params} are present, a visible fallback
     * containing the key and parameters is returned. Apostrophes in bundle strings are
     * escaped so {@link MessageFormat} keeps them literal.</p>
     */
    public static String translate(String name, Locale locale, Object... params) {
        return Messages.translateWithFallback(name, locale, true, params);
    }

    /**
     * Full translation entry point used by wrappers.
     */
    public static String translateWithFallback(String name, Locale locale, boolean fallback, Object... params) {
    	String s = getInstance().lookup(name, locale, fallback, true);
        // A key returned unchanged while parameters were passed counts as a missing translation,
        // so the caller sees the key with its arguments, such as "key, [1, x]".
        if (s == null || (s.equals(name) && params != null && params.length > 0)) {
            return name + ", " + Arrays.toString(anchorLinks(params));
        }
        return Messages.format(s, params);
    }

    /**
     * The arguments with each link attribute made by {@link #createLink} put into an anchor that
     * shows its value, so a text without its translation still offers the link.
     */
    private static Object[] anchorLinks(Object[] params) {
        if (params == null) {
            return null;
        }
        Object[] shown = params.clone();
        for (int i = 0; i < shown.length; i++) {
            Matcher m = shown[i] instanceof String ? LINK.matcher((String) shown[i]) : null;
            if (m != null && m.matches()) {
                shown[i] = StringUtil.anchor(m.group(), m.group(1));
            }
        }
        return shown;
    }

    /**
     * Looks up on the primary bundle, then fallback, then the default locale.
     */
    private String lookup(String name, Locale locale, boolean fallback, boolean logMissingResource) {
    	try {
    		// A null locale resolves to the primary bundle.
    		return getBundle(locale).getString(name);
    	} catch(MissingResourceException x) {
    		try {
    			// With fallback off, a missing key yields null rather than the key itself.
    			if (fallback) {
    				if (fallbackBundle != null) {
		    			try {
		    				return fallbackBundle.getString(name);
		    			} catch(MissingResourceException y) {
		    			}
    				}
    				return getBundle(LocaleConstants.DEFAULT).getString(name);
    			}
    			return null;
    		} catch(MissingResourceException y) {
    			if (logMissingResource && ! BuildFlags.unusedFlag)
    				log.error("Missing Resource @translation locale: " + (primaryBundle != null ? primaryBundle.getLocale() : "none"), y);
    		}
    		// Returned when even the default bundle lacks the key.
    		return name;
    	}
    }

	/**
     * Lazily loads and caches resource bundles by locale.
     *
     * <p>Depending on the build flags, the minimal {@link MessageBundle} is used instead
     * of a localized resource bundle.</p>
     */
	private ResourceBundle getBundle(Locale locale) {
		if (locale == null) {
    		// Falls back to the default-locale bundle while no locale has been set.
    		return primaryBundle == null ? getBundle(LocaleConstants.DEFAULT) : primaryBundle;
		}
		ResourceBundle bundle = bundleCache.get(locale); 
		if (bundle == null) {
			try {
				// Suffix example: language "de", country "CH" gives "_de_CH"; the default locale
				// gives an empty suffix.
				String postfix = LocaleConstants.DEFAULT.equals(locale) ? "" : "_" + locale.getLanguage() + (locale.getCountry().length() == 0 ? "" : "_" + locale.getCountry());
    			bundle = (BuildFlags.debugFlag && ! BuildFlags.verboseFlag) || BuildFlags.unusedFlag ? new MessageBundle() : new LocalizedResourceBundle(postfix, "LanladexCommonMessages");
    			bundleCache.put(locale, bundle);
			} catch(IOException x) {
    			// When the country-specific bundle fails to load, the language-only bundle is
    			// tried and cached under the full locale.
    			if (locale.getCountry().length() != 0) {
    				try {
    					String postfix = LocaleConstants.DEFAULT.equals(locale) ? "" : "_" + locale.getLanguage();
	        			bundle = (BuildFlags.debugFlag && ! BuildFlags.verboseFlag) || BuildFlags.unusedFlag ? new MessageBundle() : new LocalizedResourceBundle(postfix, "LanladexCommonMessages");
	        			bundleCache.put(locale, bundle);
	        			return bundle;
    				} catch(IOException y) {
    				}
    			}
				// Reference comparison; stops recursion when the default bundle itself cannot
				// load, returning an uncached minimal bundle.
				if (locale == LocaleConstants.DEFAULT) {
					if (BuildFlags.production)
						log.error("Missing Resource @translation", x);
					return new MessageBundle();
				}
				return getBundle(LocaleConstants.DEFAULT);
			}
		}
		return bundle;
	}
    
    /**
     * The locale last set, or the default locale while none has been set.
     */
    public static Locale getCurrentLocale() {
        Locale l = instance.currentLocale;
        return l == null ? LocaleConstants.DEFAULT : l;
    }

    /**
     * Returns the attribute part of an anchor for a link widget; the value comes back as the
     * selection event's text.
     */
    public static String createLink(LinkTarget target, String value) {
        String v = value == null ? "" : value;
        if (target == LinkTarget.EXTERNAL) {
            externalLinks.add(v);
        }
        return "href=\"" + v + "\"";
    }

    /**
     * Appends an arrow to the text of each anchor whose link was created as external.
     */
    public static String markExternalLinks(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = ANCHOR.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String a = externalLinks.contains(m.group(1)) ? "<a href=\"" + m.group(1) + "\">" + m.group(2) + " \u2197</a>" : m.group();
            m.appendReplacement(sb, Matcher.quoteReplacement(a));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Small wrapper over {@link MessageFormat#format(String, Object...)}.
     */
    public static String format(String s, Object... os) {
        if (os == null || os.length == 0) {
            return s;
        }
        // In this build mode parameters are appended instead of formatted.
        if (BuildFlags.debugFlag && ! BuildFlags.verboseFlag)
            return s + ", params: " + Arrays.toString(os);
        // Doubling every apostrophe makes MessageFormat print it literally; the next two lines
        // restore quoted braces such as '{' that bundle text meant as escapes.
        s = s.replace("'", "''");
        s = s.replace("''{''", "'{'");
        s = s.replace("''}''", "'}'");
        return MessageFormat.format(s, os);
	}
}
