/*
 * Processor that sets each element's key to the element of the Binding it was built with. Its
 * accepts method returns true for any machine id, so no element is filtered out there.
 */
package app.ui;

class ExchangeHandler implements ElementProcessor {

    final Binding exchange;
    final GlSyncSession owner;

    /**
     * Constructor
     *
     * @param batchSession
     * @param gl
     */
    ExchangeHandler(GlSyncSession batchSession, Binding gl) {
        owner = batchSession;
        exchange = gl;
    }

    @Override
    public void process(Element2 el) throws ElementSuspendedException {
        el.setKeyQuietly(exchange.getElement());
    }

    @Override
    public boolean accepts(ElementKey machineId) {
        return true;
    }

}
