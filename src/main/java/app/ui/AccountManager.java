/*
 * Resolves file names to element keys by checking a local item cache first and falling back to a
 * remote lookup through the service client. Names whose lookup came back empty are remembered, so
 * cached-mode calls skip the remote call for them. The constructor opens the backing cache wrapper
 * under the given base directory and attaches a heap monitor task to it. It then builds the lookup
 * client and the item cache on top of that storage, and dispose closes the storage.
 */
package app.ui;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountManager {

    private static final Logger log= LoggerFactory.getLogger(AccountManager.class);

    private final CacheWrapper storage;
    private final ServiceClient userLookup;
    private final ItemCache cache;

    public AccountManager(TaskExecutor timer, StampStore store, File base) throws InterruptedException, CacheLockException {

        storage = new CacheWrapper(new LoggingErrorHandler(), base, "Users", false);
        new HeapMonitorTask(timer, storage);
        userLookup= new ServiceClient(Network.getInstance());
        cache= new ItemCache(storage, store);
    }

    public StateCache createTransaction() {
        return new StateCache(storage, (byte) 7);
    }

    /**
     * Names whose resolution returned null; only the cached path consults this set before going
     * remote.
     */
    private RotatingSet<FileName> pendingLookups= new RotatingSet<FileName>(1000*60, 100);

    public ElementKey resolve(FileName name, boolean reqCache) {
        ElementKey value;

        if (reqCache) {
            value= cache.getByName(name.getName());
            if (value== null) {
                // A cache miss goes remote only if the name is not already marked as a recent
                // failure, so a marked name yields null without a network call.
                value= pendingLookups.contains(name) ? null : lookupRemote(name);
            }
        } else {
            value= lookupRemote(name);
        }

        // A null result from either branch, including a skipped lookup, marks the name again. A
        // hit is written into the cache even when reqCache was false, so a forced remote lookup
        // also refreshes the cache.
        if (value== null) {
            pendingLookups.add(name);
        } else {
            cache.put(name.getName(), value);
        }

        return value;
    }

    private ElementKey lookupRemote(FileName name) {
        log.info("Looking up "+ name);
        return getLookup().fetchFirstKey(name);
    }

    public ItemCache getCache() {
        return cache;
    }

    public ServiceClient getLookup() {
        return userLookup;
    }

    public void dispose() {
        storage.close();
    }
}
