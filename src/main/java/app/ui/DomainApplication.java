/*
 * Application subclass that, on construction, creates a cache session and a stamp generator and,
 * when the settings enable it, starts the status HTTP server. Thumbnail and metadata factories are
 * injected later through setters and are asserted to be set before use. The static accessors cast
 * whatever AppManager has registered to this class, so they need a registered DomainApplication;
 * isInitialized checks exactly that.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DomainApplication extends ClientApplication {
    private final static Logger log = LoggerFactory.getLogger(DomainApplication.class);

    /**
     * Created once in the constructor and reached from anywhere through the static getQueue.
     */
    private final CacheSession queue;
    /**
     * Null until setThumbnailFactory2 is called; createThumbnail asserts it is set.
     */
    private RecordResolver thumbnailer;
    private StreamOpener metadataFactory;

    private StampGenerator indexer;

    protected DomainApplication(ErrorListener2 _exceptionListener,
            AppContext3 _serverService, IApplicationInfo _uiProvider,
            AppContext2 _appService)
            throws IOException,
            InterruptedException, CacheLockException {
        super(_serverService, _appService, _uiProvider);
        
        MessageFactory2.register();
        
        this.queue = new CacheSession(this.appContext, _exceptionListener,
                _serverService);
        this.indexer =
            new StampGenerator(_appService);

        
        SocketSettings socketSettings =
            _serverService.getConfig().getStatusServerSettings();
        // The server starts only when enabled. An IOException is logged and construction goes on;
        // an interrupt restores the flag and aborts construction with a RuntimeException.
        if (socketSettings.isEnabled()) {
            try {
                StatusHttpServer
                    .ensureStarted(socketSettings);
            } catch (IOException e) {
                log.warn("Could not start http server with settings " +
                        socketSettings, e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        String result = "Domain Application";
        String userInfo = getUserInfo();
        // getUserInfo returns null here, so the user part appears only when a subclass overrides
        // it, e.g. "Domain Application, user: x" followed by a line break, a tab and the parent's
        // text in parentheses.
        if (userInfo != null)
            result += ", user: " + userInfo;
        return result + "\r\n\t(" + super.toString() + ")";
    }

    /**
     * Hook for subclasses; null leaves the user part out of toString.
     */
    protected String getUserInfo() {
        return null;
    }

    /**
     * @return the queue
     */
    public static CacheSession getQueue() {        
        // Throws ClassCastException if the registered application is of another type;
        // isInitialized can be checked first.
        return ((DomainApplication) AppManager.getApplication()).
            queue;
    }

    /**
     * @param _info
     *            the thumbnailer to set
     */
    public void setThumbnailFactory2(RecordResolver _info) {
        this.thumbnailer = _info;
    }
    
    /**
     * @return the thumbnailer
     */
    public RecordResolver getThumbnailFactory() {
        return thumbnailer;
    }

    public ImageReader2 createThumbnail(FileEntry3 _file)
            throws WrappedException2 {
        // The assertion runs only with assertions enabled; otherwise an unset thumbnailer fails
        // with a NullPointerException on the next line.
        assert this.thumbnailer != null : "thumbnailer must not be null. Use" +
                " ServiceApplication.getInstance().setThumbnailFactory(IThumbnailer).";
        return this.thumbnailer.openRecord(_file);
    } 
    
    public static ImageReader2 thumbnailOf(FileEntry3 _file)
            throws WrappedException2 {
            // Static shortcut to createThumbnail on the registered application.
            return ((DomainApplication) AppManager.getApplication()).createThumbnail(_file);
    }


    public void setMetadataFactory2(StreamOpener _factory) {
        this.metadataFactory = _factory;
    }
    
    /**
     * Same guard as createThumbnail, for the metadata factory; with assertions off it may return
     * null.
     */
    private StreamOpener requireMetadataFactory() {
        assert this.metadataFactory != null : "metadataFactory must not be null." +
                "  Use ServiceApplication.getInstance().setMetadataFactory(" +
                "IMetadataFactory).";
    
        return this.metadataFactory;
    }
    

    
    public static boolean isInitialized() {
        // Both conditions must hold before the static accessors can cast the registered
        // application.
        return AppManager.isAppRegistered() && 
            AppManager.getApplication() instanceof DomainApplication; 
    }
    

    public static StreamOpener getMetadataFactory() {
        return ((DomainApplication) AppManager.getApplication()).requireMetadataFactory();
    }
    
    public static StampGenerator getIndexer() {
        return ((DomainApplication) AppManager.getApplication()).
            indexer;
    }       
}
