/*
 * When an element becomes ready and it is a JournaledNode, requests metadata for each of its child
 * keys, pairing each one with the fixed target key and passing itself as the listener. Elements of
 * any other type are ignored.
 */
package app.ui;

class FriendBroadcaster extends ElementListenerAdapter {

    final MetaStore broker;
    final ElementKey target;
    final UserSession session;

    /**
     * Creates a new instance
     *
     * @param sub
     * @param broker
     * @param target
     */
    FriendBroadcaster(UserSession sub, MetaStore broker, ElementKey target) {
        this.session = sub;
        this.broker = broker;
        this.target = target;
    }

    @Override
    public void onElementReady(Element2 el) {
        if (el instanceof JournaledNode) {
            @SuppressWarnings("null")
            java.util.List<ElementKey> keys = ((JournaledNode) el).getChildKeys();
            for (ElementKey key : keys) {
                broker.requestMetaAsync(null, new KeyPair(target, key), this);
            }
        }
    }

}
