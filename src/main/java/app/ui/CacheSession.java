package app.ui;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wires the storage backend, disk cache, upload manager and transfer notifier together. run starts
 * work and onChange shuts it down.
 */
public class CacheSession implements Runnable, ShutdownListener 
{
	private static final Logger log = LoggerFactory.getLogger(CacheSession.class);
	
	/**
	 * Static lock, so the lazy creation of storage is serialized across all instances.
	 */
	private static final Object lock = new Object();
	public static ElementKey currentElement = null;
        
	private MessageSender storage;
	/**
	 * The uploads go on a connection of their own, so a download's request waits behind no
	 * upload's bytes, which the outgoing limit paces and a pause of uploads holds.
	 */
	private MessageSender uploads;
	private final DiskCache cache;
	private final SyncCleaner taskRunner;
	private final UploadManager loader;
	private final TransferNotifier handler;
        private final PersistentCache2 backend;
        
        private ListenerList<ResultCallback3> listeners;

        private final AppContext context;
        
	public CacheSession(AppContext context, ErrorListener2 network, AppContext3 services) throws IOException, InterruptedException, CacheLockException
	{
                backend = new PersistentCache2(services.getConfig().getTransferSettings(), Network.getInstance(), new BlockDriverFactory(services.getAppInfo()), services.getSettings().getBlobFile(), services.getConfig().getGeneralSettings().getMaxSize(), services.getAppInfo());
		// Given the event source before the cache and loader that depend on it are built.
                backend.addListener(context.getEvents());
		
		cache = new DiskCache(services.getSettings(), backend);
		handler = new TransferNotifier(network);
		loader = new UploadManager(network, cache, backend);
                listeners = new ListenerList();
                this.context = context;
		
		taskRunner = new SyncCleaner(backend);
		
		DefaultHandlerRegistry.getInstance().add(new PendingUploadsPanel(this));
		// Registered twice, once as change listener for shutdown and once as Runnable for startup.
		AppManager.getInstance().addListener((ShutdownListener)this);
		AppManager.getInstance().submitOrQueue((Runnable)this);
	}
        
        public PersistentCache2 getBackend()
        {
            return backend;
        }

        public AppContext2 getEventQueue()
        {
            return context.getApp();
        }
	
	
	
	/**
	 * Startup order: cleaner, then scheduled uploads with the storage created on demand, then the
	 * backend handler attaches.
	 */
	public void run()
	{
		taskRunner.init();
		
		loader.scheduleUploads(ensureStorage(), ClientApplication.currentContext().getApp().getSession());
		
		backend.setPieceListener(handler);
	}

	public SyncCleaner getTaskRunner()
	{
		return taskRunner;
	}

	public UploadManager getLoader()
	{
		return loader;
	}

	public TransferNotifier getHandler()
	{
		return handler;
	}

	/**
	 * The transfer state: busy while transfers are running.
	 */
	public TransferNotifier getState()
	{
		return handler;
	}

	/**
	 * Stops workers before the cache, and disposes the backend last because the others use it.
	 */
	public synchronized void onChange(LinkedRuntimeException e)
	{
		taskRunner.shutDown();
		loader.shutDown();
		cache.shutdown();
                backend.dispose();
	}
	
	public MessageSender getStorage()
	{
		synchronized(lock) {
			if (uploads == null) {
				uploads = new MessageSender(new DefaultProxyProvider(AppManager.getApplicationInfo()));
			}
		}
		return uploads;
	}
	
	public MessageSender ensureStorage()
	{
		initStorage();
		return storage;
	}
	
	private void initStorage()
	{
		synchronized(lock) {
			if (storage == null) {
				storage = new MessageSender(new DefaultProxyProvider(AppManager.getApplicationInfo()));
			}
		}
	}
	
	public TransferSet findCacheEntry(ElementKey receipt)
	{
		return getHandler().getTransfers(receipt);
	}
	
	public void notifyChanged(ElementKey update)
	{
		// Only keys of element type 18 are dispatched; dispatchChanged asserts on any other type.
		if (update.getElementType() == 18)
			dispatchChanged(update);
	}

	private void dispatchChanged(ElementKey update)
	{
		if (update.getElementType() == 18) {
			//TODO don't modify tasks, if we only looked at the key?
			TransferSet task = DomainApplication.getQueue().getHandler().getTransfers(update);
			if (task != null) {
				Task3[] tasks = task.toArray();
				for (int i = 0; i < tasks.length; ++i) {
					tasks[i].remove(update);
				}
			}
		} else
			assert false : update;
	}		
        
        public ContentBase openEntry(BaseContent entry)
        {
            return cache.openEntry(entry);
        }
        
        public DiskCache getCache()
        {
            return cache;
        }

        public ReferenceSet createReferenceSet()
        {
            return new ReferenceSet();
        }
        
        public void addListener(ResultCallback3 listener)
        {
            listeners.add(listener);
        }

    public ListenerList<ResultCallback3> getListeners() {
        return listeners;
    }
        
    public void fireEvents(final KeyPair[] keys, final BaseContent entry) {
        listeners.visitAll(new NodeVisitor(this, keys, entry));
    }
}
