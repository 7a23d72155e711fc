/*
 * Routes application events to subscribed handlers. Each event maps to a set of handlers that are
 * held weakly. subscribe adds a handler to one set per event under the instance lock. fireEvent
 * takes a snapshot of the event's set under that lock and then calls each handler outside it. Each
 * call runs either on the caller's thread or on a new thread of its own.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventBus2 {

    private static Logger log = LoggerFactory.getLogger(EventBus2.class);
    /**
     * The inner WeakHashMap values are unused. It serves as a set whose handlers drop out once
     * nothing else references them.
     */
    private final Map<AppEvent, Map<EventHandler, Void>> handlers = new HashMap<>();

    public synchronized void subscribe(EventHandler handler, AppEvent... events) {
        Map<EventHandler, Void> receiver;
        for (AppEvent e : events) {
            if ((receiver = handlers.get(e)) == null)
                receiver = new WeakHashMap<>();
            handlers.put(e, receiver);
            receiver.put(handler, null);
        }
    }

    public void fireEvent(boolean postponable, boolean cyclic, AppEvent event, Object source, Object... args) {
        String sourceStr = "";
        // An anonymous class has an empty simple name, so such a source only triggers a warning
        // and is logged with an empty name.
        if (source instanceof String)
            sourceStr = (String) source;
        else if (source.getClass().getSimpleName().trim().equals(""))
            log.warn("Event source for event '" + event.name() + "' is undefinded.");
        else
            sourceStr = source.getClass().getSimpleName();

        if (log.isDebugEnabled())
            log.debug("EM firing: " + event.name() + " from " + sourceStr + "\n\t" + Arrays.deepToString(args));

        Map<EventHandler, Void> handler;
        ArrayList<EventHandler> receivers;
        // The keys are copied under the lock so that handlers run without holding it, and
        // concurrent subscribe calls cannot disturb the iteration.
        synchronized (this) {
            handler = handlers.get(event);
            if (handler == null) {
                log.debug("No event handler for event '" + event.name() + "' registered.");
                return;
            }
            receivers = new ArrayList<EventHandler>(handler.keySet());
        }
        for (EventHandler h : receivers) {
            if (h == null) {
                handler.remove(h);
                continue;
            }
            // This is reference equality: a handler that is itself the event source is skipped
            // unless cyclic is true.
            if (h == source && !cyclic) {
                log.warn("cyclic event filtered: " + event.name() + " from " + source.getClass().getSimpleName());
                continue;
            }
            // When postponable is true, one new thread starts per handler, so those handlers run
            // concurrently and fireEvent returns without waiting for them.
            if (postponable)
                new Thread(new EventDispatchTask2(this, h, event, source, args)).start();
            else
                h.handleEvent(event, source, args);
        }
    }

    public void fireEventIf(boolean postponable, AppEvent event, Object source, Object... args) {
        fireEvent(postponable, false, event, source, args);
    }

    /**
     * Delivers on the caller's thread and always filters self-delivery.
     */
    public void postEvent(AppEvent event, Object source, Object... args) {
        fireEventIf(false, event, source, args);
    }
}
