/*
 * Combined status item that UpdateChecker.check creates when more than one prompt is pending. The
 * mandatory flag is true if any prompt is mandatory. The update flag is true only if every prompt
 * is an update. Together the two flags choose the message, the link text, whether the item is a
 * warning and whether it can be ignored. The item reads the checker's live pendingUpdates list
 * rather than a copy.
 */
package app.ui;

import java.util.Iterator;

/**
 * Aggregated prompt presented when several update prompts are pending.
 */
class UpdateNotification implements StatusItem {

    final boolean mandatory;
    final boolean update;

    final UpdateChecker checker;

    UpdateNotification(UpdateChecker checker, boolean mandatory, boolean update) {
        this.checker = checker;
        this.mandatory = mandatory;
        this.update = update;
    }

    @Override
    public boolean isIgnorable() {
        // A mandatory item cannot be ignored, and it is also flagged as a warning.
        return !mandatory;
    }

    /**
     * Opens the installer unless running under webstart.
     */
    @Override
    public void handleAction(ShellView shell) {
        InstallerFactory installerFactory = FacadeApplication.getService(InstallerFactory.class);
        boolean webstart = AppManager.getApplicationInfo().getProperty("webstart") != null;
        if (installerFactory != null && !webstart) {
            // The installer is built from the two combined flags and shown only when the factory
            // exists, the launch is not webstart and an installer is returned.
            ComponentInstaller installer = installerFactory.create(update, mandatory);
            if (installer != null) {
                FacadeApplication.getRootApp().showInstaller(shell.getControl().getShell(), installer);
            }
        }
    }

    @Override
    public boolean isWarning() {
        return mandatory;
    }

    @Override
    public void runAction() {
        // Runs each pending prompt's own action, in the order the prompts were added.
        for (Iterator it = checker.pendingUpdates.iterator(); it.hasNext(); ) {
            PromptInfo ok = (PromptInfo) it.next();
            ok.runAction();
        }
    }

    @Override
    public String getLinkText() {
        if (update) {
            return Messages.getString("ShellIntegration.update");
        }
        return Messages.getString("ShellIntegration.install");
    }

    @Override
    public String getMessage() {
        String message = "";
        if (mandatory) {
            if (update) {
                message = Messages.getString("ComponentUpdateChecker.mandatoryUpdate");
            } else {
                message = Messages.getString("ComponentUpdateChecker.mandatoryInstall");
            }
        } else {
            if (update) {
                message = Messages.getString("ComponentUpdateChecker.optionalUpdate");
            } else {
                message = Messages.getString("ComponentUpdateChecker.optionalInstall");
            }
        }
        // Example: for an optional update with components A and B, this gives "<text> A, B," and
        // the comma cut below leaves "<text> A, B."
        for (PromptInfo ok : checker.pendingUpdates) {
            message = message + " " + ok.getComponentName() + ",";
        }
        message = message.substring(0, message.length() - 1);
        return message + ".";
    }

    @Override
    public ResourceIcon getIcon32() {
        return null;
    }

    @Override
    public ResourceIcon getIcon16() {
        return null;
    }

    @Override
    public boolean isDismissible() {
        return true;
    }
}
