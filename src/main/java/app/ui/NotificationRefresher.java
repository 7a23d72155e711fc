/*
 * Runnable that calls refresh on the given NotificationScheduler; onResult schedules it as a
 * delayed task.
 */
package app.ui;

class NotificationRefresher implements Runnable {

    final NotificationScheduler scheduler;

    NotificationRefresher(NotificationScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        scheduler.refresh();
    }
    
}
