package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.util.HashMap;

/**
 * Holds the application info, the settings and the paths, and keeps named
 * attributes in memory.
 */
public class AppContext4 implements ObjectStore, AppContext3 {

    /**
     * Attributes exist only in memory, and save and close keep nothing, so values are lost with
     * the instance.
     */
    private final HashMap<String, Object> attributes;

    private PathProvider transport;
    private IApplicationInfo appInfo;
    private SettingsManager settings;

    /**
     * Creates a new context.
     *
     * @param appInfo
     *            the application info
     * @param paths
     *            the client paths
     * @throws IoFailureException2
     *             if the context could not be set up
     */
    public AppContext4(IApplicationInfo appInfo, ClientPaths paths) throws IoFailureException2 {
        // appInfo and the attribute map are set before settings and transport, because those are
        // built from this object and from getConfig.
        this.appInfo = appInfo;
        attributes = new HashMap<>();
        settings = new SettingsManager(asStore());
        // getConfig must already return the settings created above, so these two lines stay in
        // this order.
        transport = new PathProvider(paths, getConfig(), appInfo);
    }

    /**
     * Exposes itself as an in-memory store.
     *
     * @return this context
     */
    public ObjectStore asStore() {
        return this;
    }

    @Override
    public SettingsManager getConfig() {
        return settings;
    }

    @Override
    public PathProvider getSettings() {
        return transport;
    }

    @Override
    public void save() {
    }

    @Override
    public void setRecord(final String attributeName, AbstractRecord2 value) {
        put(attributeName, value);
    }

    @Override
    public IApplicationInfo getAppInfo() {
        return appInfo;
    }

    @Override
    public <T extends AbstractRecord2> T getRecord(String attributeName) {
        return (T) get(attributeName);
    }

    @Override
    public void close() {
    }

    public void put(String key, Object value) {
        attributes.put(key, value);
    }

    /**
     * Gets an attribute.
     *
     * @param attributeName
     *            the attribute's name to fetch
     * @return the value of the attribute
     */
    public <T> T get(String attributeName) {
        return (T) attributes.get(attributeName);
    }
}
