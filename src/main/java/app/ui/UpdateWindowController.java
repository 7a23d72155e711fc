/*
 * Update check that, for each handler it creates, schedules an UpdaterDialog to open on its
 * display.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.loader2.service.IUpdater;

import org.eclipse.swt.widgets.Display;

public class UpdateWindowController extends UpdateCheckTask {
    Display display;

    public UpdateWindowController(Display display, IApplicationInfo appInfo) {
        super(appInfo);
        // display is assigned before initialize runs, since createHandler reads it.
        this.display = display;
        initialize();
    }

    protected StatusListener2 createHandler(IUpdater updater) {
        UpdateProgress handler = new UpdateProgress(updater);
        // asyncExec returns at once, so the handler is returned before the dialog opens.
        display.asyncExec(new OpenUpdateDialogTask(this, handler));
        return handler;
    }
}
