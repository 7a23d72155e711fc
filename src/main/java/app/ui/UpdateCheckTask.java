/*
 * Runs a periodic update check that reschedules itself on TaskExecutor.SHARED. When no initial
 * updater exists, initialize starts AppManager; otherwise it handles the initial updater and
 * schedules the next check in six hours. On each run, no update or AlreadyUptoDateException waits
 * six hours, an I/O failure retries after five minutes, and an interrupt ends the cycle.
 * Subclasses supply the status handler that UpdateRestarter receives when an update finishes.
 */
package app.ui;

import com.lanladex.loader2.service.AlreadyUptoDateException;
import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.loader2.service.IUpdater;

import java.io.IOException;

public abstract class UpdateCheckTask implements Runnable
{
    private final IApplicationInfo appInfo;

    public UpdateCheckTask(IApplicationInfo appInfo)
    {
        this.appInfo = appInfo;
    }

    protected void initialize()
    {
        IUpdater updater = appInfo.getInitialUpdater();
        if (updater == null)
        {
            // first run, scheduled five minutes from now
            TaskExecutor.SHARED.scheduleWithTimeout(300000L, 1800000, this);

            AppManager.getInstance().initiate();
        } else
        {
            handleUpdate(updater);
            TaskExecutor.SHARED.scheduleWithTimeout(21600000L, 1800000, this);
        }
    }

    @Override
    public void run()
    {
        try
        {
            final IUpdater updater = appInfo.checkUpdate();
            if (updater == null)
            {
                TaskExecutor.SHARED.scheduleWithTimeout(21600000L, 1800000, this);
                return;
            }
            // Once an update is handed off, no further check is scheduled here.
            handleUpdate(updater);
        } catch (IOException e)
        {
            e.printStackTrace();
            TaskExecutor.SHARED.scheduleWithTimeout(300000L, 1800000, this);
        } catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        } catch (AlreadyUptoDateException e)
        {
            TaskExecutor.SHARED.scheduleWithTimeout(21600000L, 1800000, this);
            return;
        }
    }

    protected void handleUpdate(IUpdater updater)
    {
        StatusListener2 step = createHandler(updater);
        updater.setFinishedListener(new UpdateRestarter(step, updater.isAdhoc()));

    }

    protected abstract StatusListener2 createHandler(IUpdater updater);

}
