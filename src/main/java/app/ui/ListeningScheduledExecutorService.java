package app.ui;

import java.util.concurrent.ScheduledExecutorService;

/**
 * A {@link ScheduledExecutorService} that returns {@link ListenableFuture} instances.
 */
public interface ListeningScheduledExecutorService extends ScheduledExecutorService,
    ListeningExecutorService {
}
