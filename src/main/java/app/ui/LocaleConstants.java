/*
 * Declares the locales the program knows and several fixed lists of them; the lists share entries
 * but differ in membership and order, and DEFAULT and DEFAULT_GERMAN only alias ENGLISH and
 * GERMAN.
 */
package app.ui;

import java.util.Locale;

/**
 * Locale constants.
 */
public interface LocaleConstants {

    public static final Locale ENGLISH = Locale.ENGLISH;

    public static final Locale GERMAN  = Locale.GERMAN;
    
    /**
     * Portuguese carries the country PT, so it is a different locale from BRAZILIAN_PORTUGUESE,
     * which has the country BR.
     */
    public static final Locale  PORTUGUESE  = new Locale("pt","PT");
    
    /**
     * Like UKRAINIAN, KOREAN and TRADITIONAL_CHINESE, this locale appears only in ALL_LOCALES and
     * in none of the SUPPORTED_LOCALES lists.
     */
    @Deprecated
    public static final Locale  BRAZILIAN_PORTUGUESE  = new Locale("pt","BR");
    
    public static final Locale  KOREAN  = Locale.KOREAN;
    
    public static final Locale  FRENCH  = Locale.FRENCH;
    
    public static final Locale  SWEDISH  = new Locale("sv");
    
    public static final Locale  DANISH  = new Locale("da");
    
    public static final Locale  ITALIAN  = Locale.ITALIAN;
    
    public static final Locale  SPANISH  = new Locale("es");
    
    public static final Locale  POLISH  = new Locale("pl");
    
    public static final Locale  CATALAN  = new Locale("ca");
    
    public static final Locale  SIMPLIFIED_CHINESE  = Locale.SIMPLIFIED_CHINESE;

    public static final Locale  DUTCH  = new Locale("nl");
    
    @Deprecated
    public static final Locale  UKRAINIAN  = new Locale("uk");
    
    public static final Locale  HUNGARIAN  = new Locale("hu");
    
    public static final Locale  TURKISH  = new Locale("tr");
    
    public static final Locale  TRADITIONAL_CHINESE  = Locale.TRADITIONAL_CHINESE;
    
    public static final Locale  JAPANESE  = Locale.JAPANESE;
    
    public static final Locale  CZECH  = new Locale("cs");
    
    public static final Locale  FINNISH  = new Locale("fi");
    
    public static final Locale  SLOVAK  = new Locale("sk");
    
    public static final Locale  GREEK  = new Locale("el");
    
    public static final Locale  RUSSIAN  = new Locale("ru");
    
    public static final Locale DEFAULT = ENGLISH;
    
    public static final Locale DEFAULT_GERMAN = GERMAN;
    
    /**
     * Eleven locales with German first; every one of them also appears in SUPPORTED_LOCALES_B and
     * SUPPORTED_LOCALES_C.
     */
    public static final Locale [] SUPPORTED_LOCALES_A =  {
        GERMAN, ENGLISH, SPANISH, FRENCH, ITALIAN, DUTCH, PORTUGUESE, SWEDISH , SIMPLIFIED_CHINESE, DANISH, JAPANESE
    };

    /**
     * All 24 declared locales, each listed once; the trailing comma adds no element.
     */
    public static final  Locale[] ALL_LOCALES = {
        GERMAN, ENGLISH, PORTUGUESE, KOREAN, FRENCH, SWEDISH, RUSSIAN, ITALIAN, SPANISH, POLISH, CATALAN, SIMPLIFIED_CHINESE,
        DUTCH, UKRAINIAN, HUNGARIAN, TURKISH, TRADITIONAL_CHINESE, BRAZILIAN_PORTUGUESE, DANISH, JAPANESE, CZECH, FINNISH,
        SLOVAK, GREEK,
    };
    
    public static final  Locale[] SUPPORTED_LOCALES_B = new Locale[] {
        ENGLISH, GERMAN,  FRENCH, ITALIAN, SPANISH, PORTUGUESE, SWEDISH, RUSSIAN, POLISH, CZECH, JAPANESE,
        SIMPLIFIED_CHINESE, GREEK, DUTCH, FINNISH, DANISH, HUNGARIAN, SLOVAK, TURKISH, CATALAN  
    };

    /**
     * Refers to the same array object as SUPPORTED_LOCALES_B, so a change to an element through
     * either name is seen through the other.
     */
    public static final  Locale[] SUPPORTED_LOCALES_D = SUPPORTED_LOCALES_B;
    
    /**
     * Holds the 19 locales of SUPPORTED_LOCALES_B except CATALAN, in a different order.
     */
    public static final  Locale[] SUPPORTED_LOCALES_C = new Locale[] {
        ENGLISH, FRENCH, GERMAN, ITALIAN, JAPANESE, SPANISH, DUTCH, SWEDISH, POLISH, RUSSIAN, SLOVAK,
        DANISH, CZECH, HUNGARIAN, GREEK, PORTUGUESE, SIMPLIFIED_CHINESE, TURKISH, FINNISH
    };
    
}
