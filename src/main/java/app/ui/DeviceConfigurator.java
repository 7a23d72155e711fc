/*
 * Builds the device configuration dialog's model for one device, handing out lazily created
 * settings and credential tasks and driving the loading step before the dialog opens. The
 * constructor schedules a device refresh and creates the footer and a users-page facade shared by
 * every task. getGeneralSection and getSecuritySection each cache one task in pendingTasks, so
 * repeated calls return the same object. runLoading records the task index, runs a UserLoader
 * behind a loading screen, then shows the configurator.
 */
package app.ui;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.nas_authentication.INasAuthInterface;
import com.lanladex.roof.nas_config.SimpleUser;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.swt.widgets.Shell;

public class DeviceConfigurator extends RefreshController<DeviceConfigItem> {
    /**
     * The device being configured; also used to build the title and for the admin query.
     */
    final NasDevice device;
    final UsersConfigurationPageFacade deviceOptions;
    private boolean enabled = true;
    boolean isAdvancedMode;
    /**
     * Chooses the admin or user postfix in getTitle; nothing shown here sets it.
     */
    boolean isAdminFlag = false;
    private final Shell parent;
    private final UserSession2 context;
    /**
     * Holds at most one task per section type, because each getter returns an existing match
     * before adding a new one.
     */
    private LinkedList<BaseCredentialTask> pendingTasks;
    private int taskIndex;
    private Footer taskRunner;

    public DeviceConfigurator(UserSession2 context, NasDevice device, Shell parent) {
        this.device = device;
        this.context = context;
        // NasDevice.refresh only queues a DeviceInitializer on the device's executor, so the
        // device data may still be loading when the constructor returns.
        device.refresh();
        this.parent = parent;
        pendingTasks = new LinkedList();

        taskRunner = new LinkFooter(
                this,
                DialogMessages.getTextZero(),
                DialogMessages.getTextOne());
        deviceOptions = new UsersConfigurationPageFacade(device);
    }

    public int getTaskIndex() {
        return taskIndex;
    }

    /**
     * Builds the window title from the device title, then appends the admin or user postfix in
     * parentheses; if looking up the postfix throws, the title is returned without it.
     */
    public String getTitle() {
        String title = Messages.getString("RoofConfigureDevice.window.title", device.getTitle());
        try {
            String postfix = isAdminFlag
                    ? Messages.getString("RoofDeviceConfigFacade.admin")
                    : Messages.getString("RoofDeviceConfigFacade.user");
            title += " (" + postfix + ")";
        } catch (Exception ignored) {
        }
        return title;
    }

    /**
     * Asks the device for the current user, waiting at most 5000 ms; a RoofException gives false,
     * while a timeout is passed on to the caller.
     */
    final boolean isAdmin() throws TimeoutException {
        try {
            SimpleUser user = device.getInterface(INasAuthInterface.class
            ).mySelf_async().checkedGet(5000, TimeUnit.MILLISECONDS);
            return user.getIs_admin();
        } catch (RoofException ignored) {
        }
        return false;
    }

    public Footer getFooter() {
        return taskRunner;
    }

    public DeviceSettingsFacade getGeneralSection() {
        // Returns the first cached DeviceSettingsFacade so the same settings task is reused across
        // calls.
        for (BaseCredentialTask pt : pendingTasks) {
            if (pt instanceof DeviceSettingsFacade) {
                return (DeviceSettingsFacade) pt;
            }
        }
        DeviceSettingsFacade generalTask = new DeviceSettingsFacade(
                context.getSyncController().getNodeSpace(),
                device, deviceOptions);
        pendingTasks.add(generalTask);
        return generalTask;
    }

    /**
     * The index is stored before the UserLoader is built, because the loader receives this object
     * and can read it through getTaskIndex.
     */
    public void runLoading(int taskIndex) throws UserException {
        this.taskIndex = taskIndex;
        UserLoader runnable = new UserLoader(this);
        try {
            FacadeApplication.getRootApp().showWithImage(parent,
                    Messages.getString("RoofDeviceConfigFacade.loading"),
                    null, runnable, false);
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the configurator is still shown, with whatever
            // the loader finished before the interrupt.
            Thread.currentThread().interrupt();
        }
        FacadeApplication.getRootApp().showDeviceConfigurator(parent, this);
    }

    public CredentialTask getSecuritySection() {
        for (BaseCredentialTask pt : pendingTasks) {
            if (pt instanceof CredentialTask) {
                return (CredentialTask) pt;
            }
        }
        // isAdvancedMode is only read when the task is first created, so changing it later does
        // not replace the cached task.
        CredentialTask credentialTask = isAdvancedMode
                ? new SharedFolderFacade(context, device, deviceOptions)
                : new CredentialTask(context, device, deviceOptions);
        pendingTasks.add(credentialTask);
        return credentialTask;
    }

    public void setBusy(boolean busy) {
        // Busy state is shown only by toggling the footer's details area.
        taskRunner.setDetailsShown(busy);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isAdvancedMode() {
        return isAdvancedMode;
    }
}
