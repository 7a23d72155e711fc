/*
 * Opens the metadata pipeline for one account. If the settings mark the cache dirty, the two
 * persistent caches in the metadata directory are deleted. Otherwise the flag is set and saved
 * before the pipeline is built, so a run that never reaches dispose leaves it set and the next
 * start deletes the caches. dispose closes the pipeline, writes `forced` as the flag, and saves
 * only when setCacheDirty returns true.
 */
package app.ui;

import java.io.File;

public class SyncSession {
    private final KeyTypeResolver owner;
    private final MetaManager                     pipeline;
    private final ServiceDispatcher store;
    private final SettingsManager                      session;

    public SyncSession(TaskExecutor ex, KeyListener2 listener, MetaSerializer mf, KeyTypeResolver account, AppContext3 context)
            throws InterruptedException, CacheLockException, IoFailureException2 {
        PathProvider settings = context.getSettings();
        this.owner = account;
        this.session = context.getConfig();
        boolean async = session.getGeneralSettings().isCacheDirty();
        File metaDir = settings.getMetaDir();
        if (async) {
            PersistentCache.deleteCache(metaDir, "MetaC");
            PersistentCache.deleteCache(metaDir, "StampIndexB");
        } else {
            session.getGeneralSettings().setCacheDirty(true);
            session.save();
        }
        store = new ServiceDispatcher(new DefaultProxyProvider(AppManager.getApplicationInfo()));

        pipeline = new MetaManager(ex, listener, settings.getMetaDir(), store, mf,
                                                        180000);
    }

    public KeyTypeResolver getOwner() {
        return owner;
    }

    public void dispose(boolean forced) {
        pipeline.dispose();
        // Passing false clears the flag after a normal close, so the next start keeps the caches.
        if (session.getGeneralSettings().setCacheDirty(forced))
            session.save();
    }

    public MetaManager getPipeline() {
        return pipeline;
    }
}
