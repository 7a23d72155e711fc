package app.ui;

import java.util.List;

/**
 * Session context
 */
public interface SessionContext {
    /**
     * Get the outbox node
     *
     * @return the outbox node
     */
    public KeyTypeResolver getOutbox();

    /**
     * Get the global link store
     *
     * @return the global link store
     */
    public MetaStore getExchangeHub();

    /**
     * Get the account
     *
     * @return the user
     */
    public Room getAccount();

    /**
     * Get the share manager
     *
     * @return the share manager
     */
    public ShareManager getRoster();

    /**
     * Get the status store
     *
     * @return the status store
     */
    public ActivatorRegistry getStatusStore();

    /**
     * @return the response store
     */
    public ResponseListener getTokenStore();

    /**
     * @return the scheduler for sync tasks
     */
    public TaskScheduler getFetcher();

    /**
     * Returns the account eg
     *
     * @return the account eg
     */
    public ElementKey getOwnEg();

    /**
     * Returns the default eg for the user
     * 
     * @return the user default eg
     */
    public ElementKey getDefaultEg();

    /**
     * Maps the given root id to an eg for the user account
     * 
     * @param root
     *            the id to map
     * @param bg
     *            the background flag
     * @return the mapped eg
     */
    public ElementKey deriveEg(FileName root, boolean bg);

    /**
     * Get the timer service
     *
     * @return the timer service
     */
    public TaskExecutor getTimers();

    /**
     * Update entries
     * @param key
     * @param references
     * @param metas
     */
    void updateEntries(ElementKey key, List<ElementKey> references, Link3[] metas);

}
