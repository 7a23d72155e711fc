/*
 * Visits each listener by casting it to Task2 and running it on the caller's thread. A listener
 * that is not a Task2 throws ClassCastException.
 */
package app.ui;

class DiscoveryListenerVisitor implements ListenerVisitor {

    final AbstractDiscoveryClient discoveryManager;

    DiscoveryListenerVisitor(AbstractDiscoveryClient disckiscoveryClient) {
        discoveryManager = disckiscoveryClient;
    }

    public void notifyListener(final Task2 listener) {
        AbstractDiscoveryClient.log.debug("notifying discovery listener: " + listener);
        listener.run();
    }

    @Override
    public void visit(Object listener) {
        notifyListener((Task2)listener);
    }


}
