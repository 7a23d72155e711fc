/*
 * Adapts the app to a host loader: the constructor rejects JVMs whose VM name contains "64",
 * launch stores the application info, registers a marker class under the base path and starts an
 * AppLauncher with a new ServiceLocator, and execute forwards commands to that launcher.
 */
package com.lanladex.platform;

import com.lanladex.loader2.service.IApplication;
import com.lanladex.loader2.service.IApplicationInfo;

import app.ui.AppLauncher;
import app.ui.AppManager;
import app.ui.Bootstrapper;
import app.ui.ServiceLocator;
import app.ui.ServiceMarker;

public class Lanladex implements IApplication {
    private AppLauncher app;

    public Lanladex() {
        if( System.getProperty( "java.vm.name" ).contains( "64" )) throw new RuntimeException( "Sorry, Lanladex currently doesn't support 64-Bit Java.\n" +
            "Please make sure you have 32-Bit Java installed as your default JVM." );
    }

    @Override
    public void launch( IApplicationInfo info, String argv[] ) {
        AppManager.setApplicationInfo(info);
        // register service marker
        Bootstrapper.register( info.getBasePath(), ServiceMarker.class );

        app = new AppLauncher( info, new ServiceLocator() );
        app.launch( argv );

    }

    @Override
    public String execute( String[] args ) {
        // app is assigned only in launch, so a call that arrives earlier gets an error string
        // instead of a NullPointerException.
        if( app == null ) {
            return "Exception: not yet initialized";
        }
        return app.execute( args );
    }

}
