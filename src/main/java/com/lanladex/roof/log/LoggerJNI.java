/*
 * Loads the native logging bridge when the class initializes and routes native log records to
 * SLF4J. addDefaultLogger and removeDefaultLogger are native methods, so they rely on the library
 * loaded by the static block. log picks a logger from the domain and maps the masked level to an
 * SLF4J level.
 */
package com.lanladex.roof.log;

import app.ui.FacadeApplication;
import app.ui.BuildFlags;
import app.ui.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to interface with the C world to redirect g_log messages in our Java logger
 *
 */
public class LoggerJNI {
		

    static {
	// Native libraries load only when verboseFlag is false. A preferences level of 0 loads one
	// glib library and 1 loads four; any other level loads none of them, but LoggerJNI still
	// loads.
	if(!BuildFlags.verboseFlag){
	    // load the glib dependencies matching the current platform
	    if (FacadeApplication.getService(Preferences.class).getLevel() == 0) {
	    	System.loadLibrary("glib-2-vs9");
	    } else if (FacadeApplication.getService(Preferences.class).getLevel() == 1) {
		    System.loadLibrary("iconv.2");
		    System.loadLibrary("intl.8");
		    System.loadLibrary("glib-2.0.0");
		    System.loadLibrary("gthread-2.0.0");	    	
	    }

	    
	    System.loadLibrary("LoggerJNI");
	}
    }
    
    public native static void addDefaultLogger();
    
    public native static void removeDefaultLogger();

    public static void log(String domain, int level, String message) {
    	// Messages from the Muxer Rx domain that start with Asked for are forced to debug. This
    	// replaces the whole level value, so any flag bits are dropped too.
    	if("Muxer Rx".equals(domain) && message != null && message.startsWith("Asked for")) {
    	    // log these messages at debug level only
    	    level = G_LOG_LEVEL_DEBUG;
    	}
    	Logger customLogger = LoggerFactory.getLogger(LOGGER_PREFIX + domain);
        message = message.trim();
    	// Example: CRITICAL with the fatal flag is 8 | 2 = 10, and 10 & mask = 8, which logs as
    	// error. A combined value such as ERROR | WARNING = 20 matches no case and goes to the
    	// default branch.
    	switch(level & G_LOG_LEVEL_MASK/* strip the recursion and fatal flags */) {
    	case G_LOG_LEVEL_ERROR:
    	case G_LOG_LEVEL_CRITICAL:
    	    customLogger.error(message);
    	    break;
    	case G_LOG_LEVEL_INFO:
    	case G_LOG_LEVEL_MESSAGE:
    	    customLogger.info(message);
    	    break;
    	case G_LOG_LEVEL_DEBUG:
    	    customLogger.debug(message);
    	    break;
    	case G_LOG_LEVEL_WARNING:
    	    customLogger.warn(message);
    	    break;
    	default:
    	    customLogger.warn("Unknown log level {}: {}", level & G_LOG_LEVEL_MASK, message);
    	    break;
    	}
    }
	
    /**
     * The values mirror GLib's GLogLevelFlags, and the mask clears the two low flag bits.
     */
    public static final String LOGGER_PREFIX = "com.lanladex.roof.log.native.";
    public static final int G_LOG_FLAG_RECURSION = 1;
    public static final int G_LOG_FLAG_FATAL = (1 << 1);
    public static final int G_LOG_LEVEL_ERROR = (1 << 2);
    public static final int G_LOG_LEVEL_CRITICAL = (1 << 3);
    public static final int G_LOG_LEVEL_WARNING = (1 << 4);
    public static final int G_LOG_LEVEL_MESSAGE = (1 << 5);
    public static final int G_LOG_LEVEL_INFO = (1 << 6);
    public static final int G_LOG_LEVEL_DEBUG = (1 << 7);
    public static final int G_LOG_LEVEL_MASK = 0xfffffffc;
}
