package app.ui;

/**
 * A session context that also gives the stores, the transaction manager and the type resolver
 * that transactions run against.
 */
public interface ResolvedTypeView extends SessionContext {

    EntryCache getTransactionManager();

    MetaSerializer getStore();

    MetaStore getLoader();

    MetaStore getHost();

    KeyTypeResolver getKeyTypeResolver();

    Asserts getWaiter();

    Room getRequest();

    RedeemService getRedeemService();

    RelationStore getRelationStore();

    RelationManager getTracker();

    SessionManager getSessionRegistry();
}
