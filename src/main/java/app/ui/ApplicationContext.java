/*
 * Builds and holds the application's settings objects: a persistent object store, a settings
 * manager over it, and a path provider built from the client paths, the settings and the
 * application info. The store is opened at the client base path unless one is passed in. The
 * constructor registers core record types before touching any store, and then registers both
 * itself and the path provider as listeners on the app manager. onChange saves the settings and
 * closes the store, including a store that was supplied by the caller.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.IOException;

class ApplicationContext implements ShutdownListener, AppContext3 {

    private final PathProvider settings;
    private final IApplicationInfo applicationInfo;

    private final ObjectStore database;
    private final SettingsManager cache;


    ApplicationContext(final AppManager registry, final IApplicationInfo applicationInfo, final ClientPaths clientPaths, final PrefStore cache_)
        throws InterruptedException, CacheLockException, IoFailureException2 {

        // Runs first, before any store is opened or read.
        CoreRecordFactory.register();

        if (cache_== null) {
            try {
                database= new PrefStore(clientPaths.getBasePath());
            } catch (CacheLockException e) {
                final File fn= new File(".");
                // The lock failure is rethrown with the attempted path and the absolute current
                // directory added to the message, keeping the original exception as its cause and
                // passing on its file.
                throw new CacheLockException("Could not set up database at path="+clientPaths.getBasePath()+". Current dir="+fn.getAbsolutePath(), e, e.getFile());
            }

        } else {
            database= cache_;
        }

        // The settings manager depends on the store chosen above, and the path provider depends on
        // the settings manager, so this order must be kept.
        cache= new SettingsManager(database);

        settings= new PathProvider(clientPaths, cache, applicationInfo);

        this.applicationInfo= applicationInfo;

        registry.addListener(this);
        registry.addListener(settings);
    }

    @Override
    public SettingsManager getConfig() {
        return cache;
    }

    @Override
    public PathProvider getSettings() {
        return settings;
    }

    @Override
    public void save() {
        cache.save();
    }

    @Override
    public void onChange(LinkedRuntimeException error){
        try {
            // Settings are saved before the store they were built on is closed. An IOException
            // from either step is swallowed, so a failed save still skips the close.
            cache.save();
            database.close();
        } catch (IOException e) {
        }
    }

    @Override
    public IApplicationInfo getAppInfo(){
        return applicationInfo;
    }

}
