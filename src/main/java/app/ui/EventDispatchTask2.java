/*
 * Runnable that EventBus2 starts on its own thread for postponable events. It carries one handler
 * and the event data, and run calls that handler once.
 */
package app.ui;

class EventDispatchTask2 implements Runnable {

    final EventHandler handler;
    final AppEvent type;
    final Object source;
    final Object[] args;
    final EventBus2 bus;

    EventDispatchTask2(EventBus2 eventBus, EventHandler handler, AppEvent type, Object source, Object[] args) {
        this.bus = eventBus;
        this.handler = handler;
        this.type = type;
        this.source = source;
        this.args = args;
    }

    @Override
    public void run() {
        handler.handleEvent(type, source, args);
    }
}
