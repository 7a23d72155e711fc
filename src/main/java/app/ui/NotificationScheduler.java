/*
 * Collects pending notifications and contact requests, then shows them as one balloon, with the
 * gap between balloons doubling each time. onLinks and onResult add to the two collections. run
 * shows a balloon only once nextRunTime has passed and notifications are pending. It then
 * reschedules itself, doubles the delay and clears both collections. reset2 restores the initial
 * timing. Every method that touches this state is synchronized on the scheduler.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationScheduler implements Runnable, FolderListener, ResultListener3 {

    private int delay;
    private long nextRunTime;
    private ItemKey context;
    private ArrayList<PendingNotification> pending;
    private HashMap<RelationKey,ContactRequest> byKey;

    public NotificationScheduler(ItemKey context) {
        this.context = context;
        this.nextRunTime = 0;
        // Initial delay, in the units of Clock.milliTime since it is added to that clock's value.
        this.delay = 1800000;
        this.pending = new ArrayList<PendingNotification>();
        this.byKey = new HashMap<RelationKey,ContactRequest>();
    } 

    @Override
    public synchronized void onLinks(PendingNotification... events) {
        UserSession3.eventBus().postEvent(AppEvent.NOTIFICATIONS_CHANGED, this);

        for (PendingNotification event : events) {
             pending.add(event);
        }
        refresh();
    }

    final synchronized void refresh() {
        // A refresh needs both pending notifications and at least one contact request; otherwise
        // nothing runs until the scheduled run.
        if (!pending.isEmpty() && !byKey.isEmpty()) {
            run();
        }
    }
    
    @Override
    public synchronized void run() {
        long now = Clock.milliTime();
        if (now >= nextRunTime && !pending.isEmpty()) {
            Account prefs = context.getUserSession().getRepository().getPreferences();
            if (prefs.isNotificationsOn()) {
                NotificationBalloonFacade notice = new NotificationBalloonFacade(context, pending, byKey.values());
                FacadeApplication.getRootApp().showNotice(notice);
            }
            // Runs even when notifications are turned off. Example: run at time t with delay
            // 1800000 sets nextRunTime to t+1800000, schedules the next run after 1801000 and
            // leaves delay at 3600000.
            nextRunTime = now + delay;
            TaskExecutor.SHARED.schedule(delay + 1000, this);
            delay *= 2;
            pending.clear();
            byKey.clear();
        }
    }

    @Override
    public void onBegin() {
        UserSession3.eventBus().postEvent(AppEvent.NOTIFICATIONS_CHANGED, this);
    }

    @Override
    public void onFolders(ArrayList<ElementKey> folders) {
        UserSession3.eventBus().postEvent(AppEvent.NOTIFICATIONS_CHANGED, this);
    }

    /** Resets the delay to its initial value and shows pending notifications. */
    public synchronized void reset2() {
        // With nextRunTime at 0, the asynchronous run shows the pending notifications at once.
        nextRunTime = 0;
        delay = 1800000;
        if (!pending.isEmpty()) {
            FacadeApplication.asyncExec(this);
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public synchronized void onResult(ElementKey from, Relation relation) {
        // Keyed by RelationKey, so a repeated relation replaces the earlier request; a refresh is
        // scheduled 3000L later.
        byKey.put(new RelationKey(relation), new ContactRequest(context.getSession().getRootFolder(from), relation));
        context.getUserData().schedule(3000L, new NotificationRefresher(this));
    }
}
