/*
 * Boots the native PAL runtime once per process as a lazily created singleton. The constructor
 * loads a platform-dependent set of native libraries, then runs the native init and
 * startPALApplication on a dedicated daemon thread. It blocks the caller on a latch only until
 * init finishes and rethrows any init failure wrapped in RuntimeException. startPALApplication
 * keeps running on that thread after the constructor returns. stopInstance stops the application
 * and clears the singleton, so a later getInstance builds a new one.
 */
package com.lanladex.roof.pal;

import java.util.concurrent.CountDownLatch;

import app.ui.FacadeApplication;
import app.ui.BuildFlags;
import app.ui.Preferences;

public class PALApplicationJNI {
	private static PALApplicationJNI instance = null;
	
    public PALApplicationJNI(){
        if (!BuildFlags.verboseFlag) {
            // Preferences level 0 and level 1 select different glib dependency sets. Any other
            // level loads only bwPAL_impl and PALApplicationJNI.
            if (FacadeApplication.getService(Preferences.class).getLevel() == 0) {
			System.loadLibrary("glib-2-vs9");
			System.loadLibrary("gthread-2-vs9");
		    } else if (FacadeApplication.getService(Preferences.class).getLevel() == 1) {
			System.loadLibrary("iconv.2");
			System.loadLibrary("intl.8");
			System.loadLibrary("glib-2.0.0");
			System.loadLibrary("gthread-2.0.0");
		    }
		    System.loadLibrary("bwPAL_impl");
		    System.loadLibrary("PALApplicationJNI");
        }
	

		// The latch and the one-slot array carry init's outcome from the PAL thread back to the
		// waiting constructor.
		final CountDownLatch latch = new CountDownLatch(1);
		final Throwable[] initError = new Throwable[1];
		
		Thread palCaller = new Thread("PAL thread") {			
			public void run() {				
				try {
					// init runs on the same thread that later runs startPALApplication.
					init();
				} catch (Throwable t) {
					initError[0] = t;
				} finally {
					// Counting down in finally releases the constructor whether init returned or
					// threw.
					latch.countDown();
				}
				// After a failed init the thread ends without starting the application.
				if (initError[0] != null) {
					return;
				}
				
				startPALApplication();
				System.out.println("PAL thread completed running");
			}
		};
		// The thread is a daemon, so a still-running startPALApplication does not keep the JVM
		// alive.
		palCaller.setDaemon(true);
		palCaller.start();
		
		try {
			latch.await();
		} catch (InterruptedException e) {
			// On interrupt the flag is restored and the constructor stops waiting, then checks
			// initError as it stands at that moment.
			Thread.currentThread().interrupt();
		}
		if (initError[0] != null) {
			throw new RuntimeException("PAL init failed", initError[0]);
		}
		

    }

    public static void initialize() {
    	getInstance();
    }
    
    /**
     * Synchronized so that concurrent first calls build only one instance. The first caller blocks
     * until native init completes.
     */
    public static synchronized PALApplicationJNI getInstance() {
		if (instance == null) {		    
			instance = new PALApplicationJNI();
			}
		
		return instance;
    }    
    
    /**
     * When there is no instance this does nothing. Otherwise it stops the native application
     * before dropping the reference.
     */
    public static synchronized void stopInstance() {    	
    	if(instance != null) {
    		instance.stopPALApplication();
    		instance = null;
    	}
    }

    final native void init();
    final native void startPALApplication();

    public synchronized native void stopPALApplication();
    
    public native boolean registerApplicationExternalThread();       	       	
}
