package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects startup-time update prompts and turns them into shell status items.
 */
public class UpdateChecker {

    private final DirectAccessService componentChecker;

    private final UpdateNotifier installChecker;

    /** Pending prompt items gathered during {@link #check()}. */
    final List<PromptInfo> pendingUpdates = new ArrayList(2);




    public UpdateChecker(IApplicationInfo startOptions, DirectAccessService componentChecker) {
        this.componentChecker = componentChecker;
        this.installChecker = new UpdateNotifier(startOptions);
    }

    /**
     * Queries both prompt sources and converts non-null results into status items.
     */
    public void check() {
        try {
        PromptInfo ok = componentChecker.startService(true);
        if (ok != null) {
            pendingUpdates.add(ok);
            }
        } catch (SetupRequiredException x1) {
        } catch (UserException e1) {
            FacadeApplication.getRootApp().reportError(e1);
        }

        PromptInfo ok = installChecker.checkForUpdate(true);
        if (ok != null) {
            pendingUpdates.add(ok);
        }
        // Prompts show in the status of the window; a start without one (-nogui) has none.
        if (pendingUpdates.isEmpty() || StatusService.getInstance() == null) {
            return;
        }
        // One pending prompt is shown directly; several are merged into one notification.
        if (pendingUpdates.size() == 1) {

            StatusService.getInstance().addStatusItem(pendingUpdates.get(0));
        } else {
            // Mandatory if any prompt is mandatory; counts as an update only if every prompt is
            // one.
            boolean isMandatory = false;
            for (PromptInfo mkUpdate : pendingUpdates) {
                if (mkUpdate.isMandatoryUpdate()) {
                    isMandatory = true;
                }
            }
            boolean allUpdates = true;
            for (PromptInfo mkUpdate : pendingUpdates) {
                if (!mkUpdate.isUpdate()) {
                    allUpdates = false;
                }
            }
            UpdateNotification item = new UpdateNotification(this, isMandatory, allUpdates);
            StatusService.getInstance().addStatusItem(item);
        }
    }
}
